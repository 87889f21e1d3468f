/*
 * Runs the same permission flow as the register page's dispatcher, bound to RegisterLeadActivity.
 * needsWithPermissionCheck runs needs() when all five permissions are held; otherwise it shows a
 * rationale or requests them. The activity passes its result to onRequestPermissionsResult, which
 * calls needs() on a full grant, neverAskAgain() when no rationale applies any more, or denied()
 * otherwise.
 */
package com.app.ui.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * 注册欢迎页
 * 权限提示
 * */
final class RegisterLeadActivityPermissionsDispatcher {
    private static final String[] PERMISSION_NEEDS =
            new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Code 10 differs from RegisterActivity's 9, so each dispatcher acts only on the result of its
     * own request.
     */
    private static final int REQUEST_NEEDS = 10;

    private RegisterLeadActivityPermissionsDispatcher() {
    }

    static void needsWithPermissionCheck(RegisterLeadActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDS)) {
            target.needs();
        } else {
            // The rationale comes first when the system reports that one is due, usually after an
            // earlier denial; the actual request then waits for the PermissionRequest passed
            // along.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDS)) {
                target.showRationale(new RegisterLeadActivityNeedsPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_NEEDS, REQUEST_NEEDS);
            }
        }
    }

    static void onRequestPermissionsResult(RegisterLeadActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NEEDS:
                // Continues only when every entry in grantResults is granted; a partial grant
                // falls through to the denial branches.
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

    private static final class RegisterLeadActivityNeedsPermissionRequest implements PermissionRequest {
        private final WeakReference<RegisterLeadActivity> weakTarget;

        private RegisterLeadActivityNeedsPermissionRequest(RegisterLeadActivity target) {
            this.weakTarget = new WeakReference<RegisterLeadActivity>(target);
        }

        @Override
        public void proceed() {
            RegisterLeadActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_NEEDS, REQUEST_NEEDS);
        }

        @Override
        public void cancel() {
            // If the activity has been collected there is no one left to notify, so cancel() does
            // nothing.
            RegisterLeadActivity target = weakTarget.get();
            if (target == null) return;
            target.denied();
        }
    }
}
