/*
 * Runs the runtime permission flow for HomeActivity, covering phone state and external storage
 * read and write. needsWithPermissionCheck calls target.needs() at once if all three permissions
 * are held. If the system advises a rationale, it asks the activity to show one; otherwise it
 * requests the permissions with code 1. The activity must forward its result to
 * onRequestPermissionsResult, which routes to needs, neverAskAgain or denied.
 */
package com.app.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeActivityPermissionsDispatcher {
    /**
     * The literal 1 used in requestPermissions and in the result switch is this same request code.
     */
    private static final int REQUEST_NEEDS = 1;
    private static final String[] PERMISSION_NEEDS = {"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private HomeActivityPermissionsDispatcher() {
    }

    /**
     * 在申请获取 PhoneState权限，READ_EXTERNAL_STORAGE，WRITE_EXTERNAL_STORAGE
     * 的时候调用这个方法
     * @param target 目标activity
     */
    static void needsWithPermissionCheck(HomeActivity target) {
        // All three permissions must be held; if any one is missing, the flow moves to the
        // rationale or request branch.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDS)) {
            target.needs();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDS)) {
            target.showRationale(new HomeActivityNeedsPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_NEEDS, 1);
        }
    }

    /**
     * 授权反馈
     * @param target 目标activity
     * @param requestCode 请求code
     * @param grantResults 授权结果
     */
    static void onRequestPermissionsResult(HomeActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.needs();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDS)) {
                    target.neverAskAgain();
                } else {
                    target.denied();
                }
                break;
            default:
                // Result codes other than 1 belong to other requests and are ignored.
                break;
        }

    }

    /**
     * Handed to the activity on the rationale path: proceed re-issues the same permission request,
     * and cancel reports a denial.
     */
    private static final class HomeActivityNeedsPermissionRequest implements PermissionRequest {
        /**
         * A weak reference keeps a pending rationale request from holding a finished activity in
         * memory; once the activity is collected, proceed and cancel do nothing.
         */
        private final WeakReference<HomeActivity> weakTarget;

        private HomeActivityNeedsPermissionRequest(HomeActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            HomeActivity target = this.weakTarget.get();
            if(target != null) {
                ActivityCompat.requestPermissions(target, HomeActivityPermissionsDispatcher.PERMISSION_NEEDS, 1);
            }

        }

        @Override
        public void cancel() {
            HomeActivity target = this.weakTarget.get();
            if(target != null) {
                target.denied();
            }

        }
    }
}
