/*
 * Routes the audio recording permission request for UserSpaceInfoActivity to its needs,
 * showRationale, denied and neverAskAgain callbacks, in the same order of checks as the camera
 * dispatcher. A held permission calls needs() at once. If a rationale is due, a weakly held
 * request object goes to showRationale; otherwise the system is asked with code 12. Results
 * forwarded from the activity are acted on only for code 12. A grant calls needs(); a refusal
 * calls neverAskAgain when no rationale is offered any more, and denied otherwise.
 */
package com.app.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class UserSpaceInfoActivityPermissionsDispatcher {
  private static final int REQUEST_NEEDS = 12;
  private static final String[] PERMISSION_NEEDS = {"android.permission.RECORD_AUDIO"};

  private UserSpaceInfoActivityPermissionsDispatcher() {
  }

  static void needsWithPermissionCheck(UserSpaceInfoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDS)) {
      target.needs();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDS)) {
      target.showRationale(new UserSpaceInfoActivityNeedsPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDS, REQUEST_NEEDS);
    }
  }

  static void onRequestPermissionsResult(UserSpaceInfoActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDS:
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

  /**
   * The weak reference lets proceed and cancel return quietly once the activity is gone, instead
   * of keeping it alive.
   */
  private static final class UserSpaceInfoActivityNeedsPermissionRequest implements PermissionRequest {
    private final WeakReference<UserSpaceInfoActivity> weakTarget;

    private UserSpaceInfoActivityNeedsPermissionRequest(UserSpaceInfoActivity target) {
      this.weakTarget = new WeakReference<UserSpaceInfoActivity>(target);
    }

    @Override
    public void proceed() {
      UserSpaceInfoActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDS, REQUEST_NEEDS);
    }

    @Override
    public void cancel() {
      UserSpaceInfoActivity target = weakTarget.get();
      if (target == null) return;
      target.denied();
    }
  }
}
