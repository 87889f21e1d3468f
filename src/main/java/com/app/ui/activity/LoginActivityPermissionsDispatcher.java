/*
 * Guards LoginActivity.needs() behind five runtime permissions: phone state, coarse and fine
 * location, and external storage write and read. needsWithPermissionCheck calls needs() at once if
 * all of them are held. Otherwise it either passes a PermissionRequest to showRationale or asks
 * the system directly with request code 2. The activity must forward onRequestPermissionsResult
 * here, where the answer leads to needs(), neverAskAgain() or denied().
 */
package com.app.ui.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LoginActivityPermissionsDispatcher {
    private static final int REQUEST_NEEDS = 2;

    private static final String[] PERMISSION_NEEDS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private LoginActivityPermissionsDispatcher() {
    }

    static void needsWithPermissionCheck(LoginActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDS)) {
            target.needs();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDS)) {
                target.showRationale(new LoginActivityNeedsPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_NEEDS, REQUEST_NEEDS);
            }
        }
    }

    static void onRequestPermissionsResult(LoginActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NEEDS:
                // Calls needs() only when every requested permission is granted. A denial with no
                // rationale left to show is treated as the user having chosen never to be asked
                // again.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.needs();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDS)) {
                        target.neverAskAgain();
                    } else {
                        target.denied();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class LoginActivityNeedsPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so that a pending rationale does not keep a finished activity alive; proceed
         * and cancel do nothing once the activity is gone.
         */
        private final WeakReference<LoginActivity> weakTarget;

        private LoginActivityNeedsPermissionRequest(LoginActivity target) {
            this.weakTarget = new WeakReference<LoginActivity>(target);
        }

        @Override
        public void proceed() {
            LoginActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_NEEDS, REQUEST_NEEDS);
        }

        @Override
        public void cancel() {
            LoginActivity target = weakTarget.get();
            if (target == null) return;
            target.denied();
        }
    }
}
