/*
 * Handles the runtime permission request for MyPhotoActivity's camera and storage features.
 * needsWithPermissionCheck calls needs() at once when both permissions are held. Otherwise it
 * offers a rationale or asks the system. The activity forwards the system's answer to
 * onRequestPermissionsResult, which picks granted, denied or never-ask-again.
 */
package com.app.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MyPhotoActivityPermissionsDispatcher {
  /**
   * Request code that onRequestPermissionsResult matches; results with any other code are ignored.
   */
  private static final int REQUEST_NEEDS = 4;

  private static final String[] PERMISSION_NEEDS = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private MyPhotoActivityPermissionsDispatcher() {
  }

  static void needsWithPermissionCheck(MyPhotoActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDS)) {
      target.needs();
    } else {
      // The rationale path gets a PermissionRequest whose proceed() asks the system again.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDS)) {
        target.showRationale(new MyPhotoActivityNeedsPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDS, REQUEST_NEEDS);
      }
    }
  }

  static void onRequestPermissionsResult(MyPhotoActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDS:
      // Succeeds only when every entry in grantResults is granted.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needs();
      } else {
        // A refusal with no rationale allowed is treated as "never ask again"; otherwise it is an
        // ordinary denial.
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

  private static final class MyPhotoActivityNeedsPermissionRequest implements PermissionRequest {
    /**
     * Held weakly, so a pending request does not keep a finished activity alive; proceed and
     * cancel do nothing once it has been collected.
     */
    private final WeakReference<MyPhotoActivity> weakTarget;

    private MyPhotoActivityNeedsPermissionRequest(MyPhotoActivity target) {
      this.weakTarget = new WeakReference<MyPhotoActivity>(target);
    }

    @Override
    public void proceed() {
      MyPhotoActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDS, REQUEST_NEEDS);
    }

    @Override
    public void cancel() {
      MyPhotoActivity target = weakTarget.get();
      if (target == null) return;
      target.denied();
    }
  }
}
