/*
 * Base activity for screens. It keeps one loading dialog per screen and shows notification dialogs
 * under a single fragment tag, so a new one replaces the old. It passes activity results to the
 * current picture dialog and hands the app's last known location to the registered callbacks.
 * Location delivery is posted to a Handler and cancelled by stopLocation; onDestroy calls it and
 * also dismisses the loading dialog, so neither outlives the screen. Page statistics count each
 * resume when isTrace() returns true.
 */
package com.base.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.BCApplication;
import com.app.model.LocationInfo;
import com.baidu.location.BDLocation;
import com.base.BaseApplication;
import com.base.callback.LocationCallback;
import com.base.model.NotificationData;
import com.base.widget.InsertPictureDialog;
import com.base.widget.LoadingDialog;
import com.base.widget.NotificationDialog;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;

/**
 * 界面基类：加载中弹框、通知弹框、添加图片弹框、定位和页面统计。
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Assigned before super.onCreate runs, so code reached during that call already sees it.
	 */
	protected Context mContext;

	private LoadingDialog loadingDialog;
	private InsertPictureDialog insertPictureDialog;
	/** 这个界面是否在退出应用 */
	private boolean exit = false;

	/**
	 * Created along with the activity on the main thread, so posted location tasks run there.
	 */
	private final Handler locationHandler = new Handler();
	/** 尚未交出的定位结果 */
	private Runnable locationTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Overriding isTrace() to return false leaves this screen out of the counts; the counter
		// goes up on every resume, including returns from other screens.
		if (isTrace()) {
			// 页面统计
			UmsAgent.pageCount++;
			UmsAgent.pageName = getActivityName();
		}
	}

	@Override
	protected void onDestroy() {
		stopLocation();
		// The loading dialog is dismissed here so it does not outlive its window when the screen
		// closes while it is still showing.
		dismissLoadingDialog();
		super.onDestroy();
	}

	/**
	 * 界面显示时是否计入页面统计。
	 */
	protected boolean isTrace() {
		return true;
	}

	/**
	 * 页面统计用的界面名。
	 */
	public String getActivityName() {
		return getClass().getName();
	}

	/**
	 * 标记这个界面在退出应用。
	 */
	public void setExit(boolean exit) {
		this.exit = exit;
	}

	// ---------------------------------------------------------------- 加载中弹框

	/**
	 * 显示加载中弹框；已显示时只更新提示语。
	 */
	public void showLoadingDialog(String message) {
		// Created once and then reused; later calls only change its message, so a screen has at
		// most one loading dialog.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage(message);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 当前界面的加载中弹框，还没显示过时为 null。
	 */
	public LoadingDialog getLoadingDialog() {
		return loadingDialog;
	}

	/**
	 * 加载中弹框显示完成的提示语和图标，一秒后关闭。
	 */
	public void onCompleteLoadingDialog(String message, Drawable icon) {
		if (loadingDialog != null) {
			loadingDialog.showComplete(message, icon);
		}
	}

	// ---------------------------------------------------------------- 通知弹框

	/**
	 * 显示只有一个“确定”按钮的提示。
	 */
	public void showMessageDialog(String msg) {
		NotificationData notification = new NotificationData();
		notification.setContent(msg);
		ArrayList<String> buttons = new ArrayList<String>();
		buttons.add("确定");
		notification.setButtons(buttons);
		showNotificationDialog(notification);
	}

	public void showNotificationDialog(NotificationData notification) {
		showNotificationDialog(notification, null);
	}

	/**
	 * 显示通知弹框；callback 为 null 时点击任何按钮都关闭弹框。类型为 1 的弹框不可取消。
	 */
	public void showNotificationDialog(NotificationData notification,
			NotificationDialog.NotificationDialogListener callback) {
		NotificationDialog dialog = NotificationDialog.newInstance(notification);
		// Type 1 turns off cancelling by the back button or by an outside touch; other types keep
		// the default.
		if (notification.getType() == 1) {
			dialog.setCancelable(false);
		}
		if (callback == null) {
			callback = new NotificationDialog.NotificationDialogListener() {
				@Override
				public void OnClick(NotificationDialog dialog, NotificationData data, View button, int buttonPosition) {
					dialog.dismiss();
				}

				@Override
				public void onCancel(NotificationDialog dialog) {
				}
			};
		}
		dialog.init(notification.getContent(), callback);
		// 替换已显示的弹框
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Any fragment under the tag "dialog" is removed in the same transaction that adds the new
		// one. For example, two showMessageDialog calls in a row leave only the second message on
		// screen.
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		dialog.show(ft, "dialog");
	}

	// ---------------------------------------------------------------- 添加图片

	/**
	 * 拍照或从相册选一张图片，裁成正方形（头像）后交给 callback。
	 */
	public void showInsertCropHeadImageDialog(InsertPictureDialog.ImageAddCallback callback) {
		showInsertPictureDialog(true, callback, null);
	}

	/**
	 * 拍照或从相册选一张图片交给 callback。
	 */
	public void showInsertSinglePictureDialog(InsertPictureDialog.ImageAddCallback callback) {
		showInsertPictureDialog(false, callback, null);
	}

	/**
	 * 同上，取消时回调 cancelCallback。
	 */
	public void showInsertSinglePictureDialog(InsertPictureDialog.ImageAddCallback callback,
			InsertPictureDialog.ImageCancelCallback cancelCallback) {
		showInsertPictureDialog(false, callback, cancelCallback);
	}

	private void showInsertPictureDialog(boolean crop, InsertPictureDialog.ImageAddCallback callback,
			InsertPictureDialog.ImageCancelCallback cancelCallback) {
		// Each call makes a new dialog and drops the reference to the previous one, so only the
		// latest dialog receives activity results.
		insertPictureDialog = new InsertPictureDialog(this, crop, callback, cancelCallback);
		insertPictureDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The dialog is dropped once it returns true for a result; a result it does not handle
		// leaves it in place for a later one.
		if (insertPictureDialog != null && insertPictureDialog.onActivityResult(requestCode, resultCode, data)) {
			insertPictureDialog = null;
		}
	}

	// ---------------------------------------------------------------- 定位

	/**
	 * 开始定位：把应用已有的位置交给在 BaseApplication 注册的所有 LocationCallback。
	 * <p>
	 * JVM 上没有定位服务，结果就是应用记下的位置（BCApplication.getLocationInfo()）；应用还没有位置时
	 * 不交出结果。结果在主线程稍后交出，其间调用 stopLocation() 会取消它。
	 */
	public void startLocation() {
		// Any pending delivery is cancelled first, so two startLocation calls in a row deliver at
		// most one result.
		stopLocation();
		locationTask = new Runnable() {
			@Override
			public void run() {
				// Cleared before the callbacks run, so stopLocation after a delivery has nothing
				// left to remove.
				locationTask = null;
				LocationInfo info = BCApplication.getApplication().getLocationInfo();
				// With no stored location, the callbacks are simply not called and nothing reports
				// the miss.
				if (info == null) {
					return;
				}
				BDLocation location = toBDLocation(info);
				for (LocationCallback callback : BaseApplication.getInstance().getLocationCallbacks()) {
					callback.update(location);
				}
			}
		};
		locationHandler.post(locationTask);
	}

	/**
	 * 停止定位，尚未交出的结果不再交出。
	 */
	public void stopLocation() {
		if (locationTask != null) {
			locationHandler.removeCallbacks(locationTask);
			locationTask = null;
		}
	}

	/**
	 * 解除界面里各视图的背景和图片，再提示回收内存。
	 */
	protected void destroyViewGroupAndGC(ViewGroup group) {
		if (group == null) {
			return;
		}
		// Nested groups are cleared recursively. Image views also lose their drawable, and every
		// child loses its background. Each group then removes its views, and System.gc() is called
		// once per group along the recursion.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				destroyViewGroupAndGC((ViewGroup) child);
			} else if (child instanceof ImageView) {
				((ImageView) child).setImageDrawable(null);
			}
			child.setBackgroundDrawable(null);
		}
		group.removeAllViews();
		System.gc();
	}

	/**
	 * Copies each LocationInfo field one to one into a new BDLocation, the type
	 * LocationCallback.update takes.
	 */
	private static BDLocation toBDLocation(LocationInfo info) {
		BDLocation location = new BDLocation();
		location.setAddrStr(info.getAddrStr());
		location.setProvince(info.getProvince());
		location.setCity(info.getCity());
		location.setCityCode(info.getCityCode());
		location.setDistrict(info.getDistrict());
		location.setStreet(info.getStreet());
		location.setStreetNumber(info.getStreetNumber());
		location.setLatitude(info.getLatitude());
		location.setLongitude(info.getLongitude());
		location.setRadius(info.getRadius());
		location.setOperators(info.getOperators());
		location.setLocType(info.getLocType());
		location.setNetworkLocationType(info.getNetworkLocationType());
		return location;
	}
}
