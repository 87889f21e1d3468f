/*
 * Routes the camera and storage permission request for UpHeadActivity to that activity's annotated
 * callbacks. If both permissions are held, needsWithPermissionCheck calls needs(). If a rationale
 * should be shown, it passes showRationale a request object; otherwise it asks the system with
 * code 11. The activity forwards results to onRequestPermissionsResult, which acts only on code
 * 11. If every permission is granted, it calls needs(); otherwise it calls neverAskAgain when no
 * rationale is offered any more, and denied otherwise.
 */
package com.app.ui.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class UpHeadActivityPermissionsDispatcher {
  private static final int REQUEST_NEEDS = 11;
  private static final String[] PERMISSION_NEEDS = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private UpHeadActivityPermissionsDispatcher() {
  }

  static void needsWithPermissionCheck(UpHeadActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDS)) {
      target.needs();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDS)) {
      target.showRationale(new UpHeadActivityNeedsPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDS, REQUEST_NEEDS);
    }
  }

  static void onRequestPermissionsResult(UpHeadActivity target, int requestCode,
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
   * Holds the activity weakly, so proceed or cancel called after the activity has been collected
   * returns without doing anything.
   */
  private static final class UpHeadActivityNeedsPermissionRequest implements PermissionRequest {
    private final WeakReference<UpHeadActivity> weakTarget;

    private UpHeadActivityNeedsPermissionRequest(UpHeadActivity target) {
      this.weakTarget = new WeakReference<UpHeadActivity>(target);
    }

    @Override
    public void proceed() {
      UpHeadActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDS, REQUEST_NEEDS);
    }

    @Override
    public void cancel() {
      UpHeadActivity target = weakTarget.get();
      if (target == null) return;
      target.denied();
    }
  }
}
