/*
 * Runs PhoneLoginActivity's phone-state and location work only once all three permissions are
 * held. needsWithPermissionCheck either calls needs at once, passes a request object to
 * showRationale, or opens the system prompt. The answer comes back through
 * onRequestPermissionsResult under request code 8, which routes it to needs, denied or
 * neverAskAgain.
 */
package com.app.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PhoneLoginActivityPermissionsDispatcher {
  /**
   * Tags the system prompt so its answer can be matched in onRequestPermissionsResult; results
   * with any other code are ignored there.
   */
  private static final int REQUEST_NEEDS = 8;

  private static final String[] PERMISSION_NEEDS = new String[]{
      "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION",
      "android.permission.ACCESS_FINE_LOCATION"};

  private PhoneLoginActivityPermissionsDispatcher() {
  }

  static void needsWithPermissionCheck(PhoneLoginActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDS)) {
      target.needs();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDS)) {
        target.showRationale(new PhoneLoginActivityNeedsPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDS, REQUEST_NEEDS);
      }
    }
  }

  static void onRequestPermissionsResult(PhoneLoginActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDS:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.needs();
        } else {
          // After a refusal, no rationale being due means the user chose not to be asked again, so
          // neverAskAgain runs instead of denied.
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

  private static final class PhoneLoginActivityNeedsPermissionRequest implements PermissionRequest {
    private final WeakReference<PhoneLoginActivity> weakTarget;

    private PhoneLoginActivityNeedsPermissionRequest(PhoneLoginActivity target) {
      // Held weakly so a pending rationale does not keep a finished activity alive; proceed and
      // cancel return quietly once it is gone.
      this.weakTarget = new WeakReference<PhoneLoginActivity>(target);
    }

    @Override
    public void proceed() {
      PhoneLoginActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDS, REQUEST_NEEDS);
    }

    @Override
    public void cancel() {
      PhoneLoginActivity target = weakTarget.get();
      if (target == null) return;
      target.denied();
    }
  }
}
