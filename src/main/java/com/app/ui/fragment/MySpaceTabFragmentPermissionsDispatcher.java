/*
 * Routes the fragment's audio, camera and storage permission request. It checks current grants,
 * takes the rationale path when the system asks for one, requests the permissions under code 5,
 * and maps the result back onto the fragment's annotated methods.
 */
package com.app.ui.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MySpaceTabFragmentPermissionsDispatcher {
    private static final int REQUEST_NEEDS = 5;

    private MySpaceTabFragmentPermissionsDispatcher() {
    }

    private static final String[] PERMISSION_NEEDS = new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * When all are granted, needs runs at once. Otherwise the rationale path goes through a
     * request object, and only without a rationale are the permissions requested directly.
     */
    static void needsWithPermissionCheck(MySpaceTabFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_NEEDS)) {
            target.needs();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDS)) {
                target.showRationale(new MySpaceTabFragmentNeedsPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_NEEDS, REQUEST_NEEDS);
            }
        }
    }

    static void onRequestPermissionsResult(MySpaceTabFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NEEDS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.needs();
                } else {
                    // After a refusal, a false rationale answer is read as never-ask-again and a
                    // true one as a plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDS)) {
                        target.neverAskAgain();
                    } else {
                        target.denied();
                    }
                }
                break;
            // Other request codes are ignored here.
            default:
                break;
        }
    }

    private static final class MySpaceTabFragmentNeedsPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale request does not keep the fragment alive; proceed and
         * cancel do nothing once it has been collected.
         */
        private final WeakReference<MySpaceTabFragment> weakTarget;

        private MySpaceTabFragmentNeedsPermissionRequest(MySpaceTabFragment target) {
            this.weakTarget = new WeakReference<MySpaceTabFragment>(target);
        }

        @Override
        public void proceed() {
            MySpaceTabFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_NEEDS, REQUEST_NEEDS);
        }

        @Override
        public void cancel() {
            MySpaceTabFragment target = weakTarget.get();
            if (target == null) return;
            target.denied();
        }
    }
}
