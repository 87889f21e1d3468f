/*
 * Runs the RECORD_AUDIO request flow for OnlinePlayFragment. needsWithPermissionCheck calls
 * needs() when the permission is held, otherwise it gives showRationale a request object or asks
 * the system directly. onRequestPermissionsResult maps the answer for its own request code to
 * needs, neverAskAgain or denied.
 */
package com.app.ui.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class OnlinePlayFragmentPermissionsDispatcher {
  /**
   * Request code checked in onRequestPermissionsResult; results with any other code are ignored.
   */
  private static final int REQUEST_NEEDS = 6;

  private static final String[] PERMISSION_NEEDS = new String[] {"android.permission.RECORD_AUDIO"};

  private OnlinePlayFragmentPermissionsDispatcher() {
  }

  static void needsWithPermissionCheck(OnlinePlayFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_NEEDS)) {
      target.needs();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDS)) {
        target.showRationale(new OnlinePlayFragmentNeedsPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_NEEDS, REQUEST_NEEDS);
      }
    }
  }

  static void onRequestPermissionsResult(OnlinePlayFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDS:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needs();
      } else {
        // After a refusal, a false rationale flag means the user chose not to be asked again.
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

  private static final class OnlinePlayFragmentNeedsPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending request does not keep a destroyed fragment alive; proceed and
     * cancel do nothing once the fragment has been collected.
     */
    private final WeakReference<OnlinePlayFragment> weakTarget;

    private OnlinePlayFragmentNeedsPermissionRequest(OnlinePlayFragment target) {
      this.weakTarget = new WeakReference<OnlinePlayFragment>(target);
    }

    @Override
    public void proceed() {
      OnlinePlayFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_NEEDS, REQUEST_NEEDS);
    }

    @Override
    public void cancel() {
      OnlinePlayFragment target = weakTarget.get();
      if (target == null) return;
      target.denied();
    }
  }
}
