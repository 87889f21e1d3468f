/*
 * Decides, for the three permissions that are always asked for together, whether to run the
 * activity's needs() at once, show its rationale first, or ask the system directly. The system's
 * answer comes back only when the activity forwards its result here, and the grant results then
 * choose among needs(), neverAskAgain() and denied(). The rationale path gives the activity a
 * request object: proceed() asks the system and cancel() counts as a denial.
 */
package com.app.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Routes MessageContentActivity's request for the microphone, camera and storage permissions
 * (voice messages and calls). Full grant calls needs(), a refusal calls denied(), and "don't ask
 * again" calls neverAskAgain(); results must come back through onRequestPermissionsResult with
 * code 3.
 */
final class MessageContentActivityPermissionsDispatcher {
    private static final int REQUEST_NEEDS = 3;

    private static final String[] PERMISSION_NEEDS = new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private MessageContentActivityPermissionsDispatcher() {
    }

    /**
     * Asks only when any of the three is missing; when all are held, needs() runs synchronously
     * and no dialog appears.
     */
    static void needsWithPermissionCheck(MessageContentActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDS)) {
            target.needs();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDS)) {
            // The system is not asked on this path until the activity calls proceed() on the
            // request it is given.
            target.showRationale(new MessageContentActivityNeedsPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_NEEDS, REQUEST_NEEDS);
        }
    }

    static void onRequestPermissionsResult(MessageContentActivity target, int requestCode, int[] grantResults) {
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
            default:
                break;
        }
    }

    private static final class MessageContentActivityNeedsPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a rationale left open does not keep a finished activity alive; proceed
         * and cancel do nothing once it is gone.
         */
        private final WeakReference<MessageContentActivity> weakTarget;

        private MessageContentActivityNeedsPermissionRequest(MessageContentActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            MessageContentActivity target = this.weakTarget.get();
            if (target != null) {
                // Uses the same request code, so the answer is handled by the REQUEST_NEEDS case
                // above.
                ActivityCompat.requestPermissions(target, PERMISSION_NEEDS, REQUEST_NEEDS);
            }
        }

        @Override
        public void cancel() {
            MessageContentActivity target = this.weakTarget.get();
            if (target != null) {
                target.denied();
            }
        }
    }
}
