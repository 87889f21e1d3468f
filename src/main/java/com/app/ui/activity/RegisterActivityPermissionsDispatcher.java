/*
 * Gates RegisterActivity's needs() behind five runtime permissions. needsWithPermissionCheck runs
 * needs() at once when all of them are held; otherwise it asks the activity to show a rationale,
 * or requests the permissions directly. The activity must pass its permission result to
 * onRequestPermissionsResult, which then calls needs(), neverAskAgain() or denied().
 */
package com.app.ui.activity;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * 注册页
 * 权限提示
 * */
final class RegisterActivityPermissionsDispatcher {
  private static final String[] PERMISSION_NEEDS =
      new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

  /**
   * This request code is matched in onRequestPermissionsResult; results carrying any other code
   * are ignored.
   */
  private static final int REQUEST_NEEDS = 9;

  private RegisterActivityPermissionsDispatcher() {
  }

  static void needsWithPermissionCheck(RegisterActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDS)) {
      target.needs();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDS)) {
        target.showRationale(new RegisterActivityNeedsPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDS, REQUEST_NEEDS);
      }
    }
  }

  static void onRequestPermissionsResult(RegisterActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDS:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.needs();
        } else {
          // The permissions were denied and no rationale is due any more, so the system will not
          // ask again and neverAskAgain() is called instead of denied().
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
   * Handed to showRationale so that the user's choice resumes the flow: proceed() requests the
   * permissions and cancel() reports the denial.
   */
  private static final class RegisterActivityNeedsPermissionRequest implements PermissionRequest {
    private final WeakReference<RegisterActivity> weakTarget;

    private RegisterActivityNeedsPermissionRequest(RegisterActivity target) {
      this.weakTarget = new WeakReference<RegisterActivity>(target);
    }

    @Override
    public void proceed() {
      // The weak reference lets a finished activity be garbage-collected; if the target has been
      // cleared, the call does nothing.
      RegisterActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDS, REQUEST_NEEDS);
    }

    @Override
    public void cancel() {
      RegisterActivity target = weakTarget.get();
      if (target == null) return;
      target.denied();
    }
  }
}
