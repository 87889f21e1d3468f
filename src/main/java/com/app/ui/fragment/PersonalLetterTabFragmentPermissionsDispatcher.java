/*
 * Runs PersonalLetterTabFragment.needs() only once RECORD_AUDIO is granted.
 * needsWithPermissionCheck either calls needs() at once, hands the fragment a rationale request to
 * confirm or cancel, or asks the system directly. The fragment must pass its permission results to
 * onRequestPermissionsResult, which routes the outcome to needs, denied or neverAskAgain. The
 * rationale request holds the fragment only weakly, so a pending prompt does not keep it alive.
 */
package com.app.ui.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PersonalLetterTabFragmentPermissionsDispatcher {
    /**
     * Request code that ties the system's result callback to this permission;
     * onRequestPermissionsResult ignores any other code.
     */
    private static final int REQUEST_NEEDS = 7;

    private static final String[] PERMISSION_NEEDS = new String[]{
            "android.permission.RECORD_AUDIO"
    };


    private PersonalLetterTabFragmentPermissionsDispatcher() {
    }

    static void needsWithPermissionCheck(PersonalLetterTabFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_NEEDS)) {
            target.needs();
        } else {
            // Rationale path: the fragment shows its explanation and later calls proceed() to
            // request or cancel() to report denial.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDS)) {
                target.showRationale(new PersonalLetterTabFragmentNeedsPermissionRequest(target));
            } else {
                target.requestPermissions(PERMISSION_NEEDS, REQUEST_NEEDS);
            }
        }
    }

    static void onRequestPermissionsResult(PersonalLetterTabFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NEEDS:
                // Needs every entry in grantResults to be granted before needs() runs.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.needs();
                } else {
                    // A denial with no rationale offered any more means the user blocked further
                    // prompts, so neverAskAgain is chosen; otherwise it is a plain denial.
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

    private static final class PersonalLetterTabFragmentNeedsPermissionRequest implements PermissionRequest {
        private final WeakReference<PersonalLetterTabFragment> weakTarget;

        private PersonalLetterTabFragmentNeedsPermissionRequest(PersonalLetterTabFragment target) {
            this.weakTarget = new WeakReference<PersonalLetterTabFragment>(target);
        }

        @Override
        public void proceed() {
            PersonalLetterTabFragment target = weakTarget.get();
            // If the fragment has been collected, the result is dropped silently.
            if (target == null) return;
            target.requestPermissions(PERMISSION_NEEDS, REQUEST_NEEDS);
        }

        @Override
        public void cancel() {
            PersonalLetterTabFragment target = weakTarget.get();
            if (target == null) return;
            target.denied();
        }
    }
}
