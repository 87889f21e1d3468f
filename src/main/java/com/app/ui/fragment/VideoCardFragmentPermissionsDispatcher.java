/*
 * Gates the fragment's work on the RECORD_AUDIO permission. needsWithPermissionCheck runs needs()
 * at once if the permission is already held. Otherwise it hands a PermissionRequest to
 * showRationale, or asks the system directly with request code 13. The fragment must pass its
 * permission results to onRequestPermissionsResult, which calls needs(), neverAskAgain() or
 * denied().
 */
package com.app.ui.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class VideoCardFragmentPermissionsDispatcher {
	/**
	 * Request code that links each requestPermissions call to the REQUEST_NEEDS case in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_NEEDS = 13;

	private static final String[] PERMISSION_NEEDS = new String[]{"android.permission.RECORD_AUDIO"};

	private VideoCardFragmentPermissionsDispatcher() {
	}

	/**
	 * VideoCardFragment请求权限分配
	 */
	static void needsWithPermissionCheck(VideoCardFragment target) {
		//如果已经有过权限,则直接执行
		if(PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_NEEDS)) {
			// The permission is already held, so no dialog is shown and the work runs immediately.
			target.needs();
		} else if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDS)) {
			// The user has refused before, so the fragment explains first; its PermissionRequest
			// later either re-requests or reports a denial.
			target.showRationale(new VideoCardFragmentPermissionsDispatcher.VideoCardFragmentNeedsPermissionRequest(target));
		} else {
			target.requestPermissions(PERMISSION_NEEDS, REQUEST_NEEDS);
		}

	}

	/**
	 * 权限请求返回
	 */
	static void onRequestPermissionsResult(VideoCardFragment target, int requestCode, int[] grantResults) {
		switch(requestCode) {
			case REQUEST_NEEDS:
				// Grant results come from the system dialog started with code REQUEST_NEEDS.
				if(PermissionUtils.verifyPermissions(grantResults)) {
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

	/**
	 * 内部权限请求继承接口
	 */
	private static final class VideoCardFragmentNeedsPermissionRequest implements PermissionRequest {
		/**
		 * Held weakly so a pending rationale request does not keep the fragment reachable; each
		 * callback does nothing once it has been collected.
		 */
		private final WeakReference<VideoCardFragment> weakTarget;

		private VideoCardFragmentNeedsPermissionRequest(VideoCardFragment target) {
			this.weakTarget = new WeakReference<>(target);
		}

		@Override
		public void proceed() {
			VideoCardFragment target = this.weakTarget.get();
			if(target != null) {
				// The literal 13 equals REQUEST_NEEDS, so the result is routed to the same switch
				// case.
				target.requestPermissions(VideoCardFragmentPermissionsDispatcher.PERMISSION_NEEDS, 13);
			}

		}

		@Override
		public void cancel() {
			VideoCardFragment target = this.weakTarget.get();
			if(target != null) {
				// Declining the rationale is reported through the same denied() path as a refused
				// dialog.
				target.denied();
			}

		}
	}
}
