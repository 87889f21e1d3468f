/*
 * Runs the camera-permission flow for a BCBaseActivity with the PermissionsDispatcher helpers.
 * needsWithPermissionCheck calls target.needs() when the permission is already held. Otherwise it
 * hands the activity a request object to show a rationale, or it requests the permission directly
 * with REQUEST_NEEDS. onRequestPermissionsResult then routes the system's answer for that code to
 * needs, neverAskAgain or denied.
 */
package com.app.ui;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class BCBaseActivityPermissionsDispatcher {
    private static final String[] PERMISSION_NEEDS = new String[]{"android.permission.CAMERA"};
    private static final int REQUEST_NEEDS = 0;

    private BCBaseActivityPermissionsDispatcher() {
    }

    static void needsWithPermissionCheck(BCBaseActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDS)) {
            target.needs();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDS)) {
            target.showRationale(new BCBaseActivityNeedsPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_NEEDS, REQUEST_NEEDS);
        }
    }

    /**
     * Only REQUEST_NEEDS is handled; results for any other request code fall through the switch
     * and are ignored.
     */
    static void onRequestPermissionsResult(BCBaseActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NEEDS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.needs();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDS)) {
                    target.neverAskAgain();
                } else {
                    target.denied();
                }

                break;
        }
    }

    private static final class BCBaseActivityNeedsPermissionRequest implements PermissionRequest {
        private final WeakReference<BCBaseActivity> weakTarget;

        private BCBaseActivityNeedsPermissionRequest(BCBaseActivity target) {
            // Held weakly, so a proceed or cancel that arrives after the activity has been
            // collected does nothing.
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            BCBaseActivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, PERMISSION_NEEDS, BCBaseActivityPermissionsDispatcher.REQUEST_NEEDS);
            }

        }

        @Override
        public void cancel() {
            BCBaseActivity target = this.weakTarget.get();
            if (target != null) {
                target.denied();
            }

        }
    }
}
