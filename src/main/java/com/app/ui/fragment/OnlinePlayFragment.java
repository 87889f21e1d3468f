/*
 * Shows a pull-to-refresh list of users available for voice chat, fetched page by page from the
 * "/search/getVoiceChatUsers" API. Each time the fragment becomes visible, initView rebuilds the
 * list and asks for page 1. The ApiCallback methods then fill the adapter, or show a tappable hint
 * on error or empty data, and stop the refresh indicators and dismiss the loading dialog through
 * onLoadFinish. The shared pageNum field holds the page last requested and is stepped back when a
 * later page fails. Clicks on views tagged with an OnlinePlayUser open that user's space or start
 * a voice chat, and the voice chat first checks RECORD_AUDIO through the generated dispatcher.
 */
package com.app.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.R;
import com.app.api.ApiManager;
import com.app.model.Image;
import com.app.model.User;
import com.app.model.request.PagingRequest;
import com.app.model.response.OnlinePlayResponse;
import com.app.model.response.OnlinePlayUser;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.OnlinePlayAdapter;
import com.app.util.CommonUtils;
import com.base.BaseApplication;
import com.base.ui.fragment.MyFragment;
import com.base.util.LogUtil;
import com.base.util.PermissionUtil;
import com.base.util.date.DateUtil;
import com.base.util.listener.ApiCallback;
import com.base.widget.LoadingDialog;
import com.base.widget.pullrefresh.TowHeadRefreshListView;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class OnlinePlayFragment extends MyFragment implements View.OnClickListener,
		ApiCallback, TowHeadRefreshListView.RefreshListener {

	/**
	 * Kept from onCreateView so that onVisible can pass it on to initView.
	 */
	private LayoutInflater inflater = null;

	/**
	 * Codes given to sendHandlerMsg to choose between the error display and the empty display.
	 */
	private static final int LOAD_ERROR = 1;
	private static final int LOAD_EMPTY = 2;
	/**
	 * Only used to delay refresh and load-more requests by 500 ms; the no-argument constructor
	 * binds it to the Looper of the creating thread.
	 */
	private Handler handler = new Handler() {
	};

	private BCBaseActivity mActivity;
	private TowHeadRefreshListView lv_online_play;
	private TextView tv_hint;

	private View view;

	private List<OnlinePlayUser> onlinePlayLists;
	private OnlinePlayAdapter onlinePlayAdapter;

	/**
	 * Every request asks for 15 users per page.
	 */
	private final int PAGE_SIZE = 15;

	/**
	 * Pages start at 1. Refresh resets this to 1 and load-more increments it; it is decremented
	 * when a page above 1 fails or comes back empty.
	 */
	private int pageNum = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host activity to be a BCBaseActivity, otherwise it throws
		// ClassCastException.
		mActivity = (BCBaseActivity) getActivity();
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// The view is inflated once and then reused. It must be detached from any old parent
		// before it is returned, because a View can have only one parent.
		if (view == null) {
			view = inflater.inflate(
					R.layout.online_play_fragment_layout,
					container, false);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	public boolean isSaveState() {
		return false;
	}

	@Override
	protected void onVisible(boolean visible) {
		if (visible) {
			// This runs on every switch to visible, so each showing creates a new list and adapter
			// and refetches page 1.
			initView(inflater, view);
		}
	}

	private void initView(LayoutInflater inflater, View view) {
		tv_hint = (TextView) view.findViewById(R.id.tv_online_play_hint);
		tv_hint.setOnClickListener(this);
		lv_online_play = (TowHeadRefreshListView) view.findViewById(R.id.lv_online_play_listview);

		onlinePlayLists = new ArrayList<OnlinePlayUser>();
		onlinePlayAdapter = new OnlinePlayAdapter(this, onlinePlayLists, getActivity());
		lv_online_play.setAdapter(onlinePlayAdapter);
		// Only pull-to-refresh is active; the load-more footer stays off.
		lv_online_play.setPullLoadEnable(false);
		lv_online_play.setPullRefreshEnable(true);
		lv_online_play.setXListViewListener(this);
		String format = DateUtil.format("yyyy-MM-dd HH:mm");
		lv_online_play.setRefreshTime(format);
		lv_online_play.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
		// Both are hidden until a response decides which one to show.
		lv_online_play.setVisibility(View.GONE);
		tv_hint.setVisibility(View.GONE);
		pageNum = 1;
		getOnlinePlayData(pageNum);
	}

	private void getOnlinePlayData(int pageNum) {
		PagingRequest request = new PagingRequest(pageNum, PAGE_SIZE);
		ApiManager.getInstance().getVoiceChatUsers(request,
				OnlinePlayResponse.class, this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_online_play_hint) {
			// Returns early when CommonUtils.isFastClick(1500L) reports a repeated tap, so the
			// retry does not send duplicate requests.
			if (CommonUtils.isFastClick(1500L)) {
				return;
			}
			pageNum = 1;
			getOnlinePlayData(pageNum);
		} else if (id == R.id.rv_online_play_item_head) {
			OnlinePlayUser user = (OnlinePlayUser) v.getTag();
			if (user != null) {
				mActivity.jumpUserSpace(changeUser(user), -1);
			}
		} else if (id == R.id.ll_online_play_item_voice_chat) {
			OnlinePlayUser user = (OnlinePlayUser) v.getTag();
			// If the permission is missing, the dispatcher is invoked; its grant path calls the
			// empty needs(), so the chat starts only on a later tap.
			if (PermissionUtil.hasPermission(BaseApplication.getAppContext(), android.Manifest.permission.RECORD_AUDIO)) {
				if (user!=null) {
					mActivity.videoChatLaunchApply(changeUser(user),2,8);
				}
			}else{
				OnlinePlayFragmentPermissionsDispatcher.needsWithPermissionCheck(OnlinePlayFragment.this);
			}
		}
	}

	/**
	 * Builds a minimal User holding the id as a string, the nickname, and the one image URL used
	 * for both the full image and the thumbnail.
	 */
	private User changeUser(OnlinePlayUser onlinePlayUser) {
		User user = new User();
		user.setId(String.valueOf(onlinePlayUser.getId()));
		user.setNickName(onlinePlayUser.getNickName());
		Image image = new Image();
		image.setImageUrl(onlinePlayUser.getImageUrl());
		image.setThumbnailUrl(onlinePlayUser.getImageUrl());
		user.setImage(image);
		return user;
	}

	@Override
	public void onResponeStart(String apiName) {
		// The blocking dialog appears only while the list is empty; a filled list relies on its
		// own refresh indicator.
		if ("/search/getVoiceChatUsers".equals(apiName)) {
			if (!isHaveData()) {
				mActivity.showLoadingDialog("加载中...");
			}
		}
		// Pressing back on the dialog cancels the in-flight task for whichever API started.
		LoadingDialog ld = mActivity.getLoadingDialog();
		if (ld != null) {
			ld.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
				@Override
				public void onBackCancel(DialogInterface dialog) {
					ApiManager.getInstance().cancelTask(OnlinePlayFragment.this,
							apiName);
				}
			});
		}
	}

	private void sendHandlerMsg(int what) {
		// Both cases hide the list and show the hint; tapping the hint refetches page 1. Any other
		// value does nothing.
		switch (what) {
		case LOAD_ERROR:
			LogUtil.d("Test", "LOAD_ERROR");
			lv_online_play.setVisibility(View.GONE);
			tv_hint.setVisibility(View.VISIBLE);
			tv_hint.setText("网络异常，点击屏幕重试");
			onLoadFinish();
			break;
		case LOAD_EMPTY:
			LogUtil.d("Test", "LOAD_EMPTY");
			lv_online_play.setVisibility(View.GONE);
			tv_hint.setText("暂无数据，点击屏幕获取");
			tv_hint.setVisibility(View.VISIBLE);
			lv_online_play.setPullLoadEnable(false);
			onLoadFinish();
			break;
		}
	}

	@Override
	public void onSuccess(String apiName, Object result) {
		LogUtil.d("约聊要的数据" + apiName + "数据" + result);
		// Called first, so the indicators and dialog stop whatever the outcome.
		onLoadFinish();
		if ("/search/getVoiceChatUsers".equals(apiName)) {
			if (result != null) {
				OnlinePlayResponse playResponse = (OnlinePlayResponse) result;
				if (playResponse != null) {
					// Page 1 clears the adapter first, so a refresh does not keep old rows.
					if (pageNum == 1) {
						onlinePlayAdapter.clearUserInfos();
					}
					List<OnlinePlayUser> userList = playResponse.getUserList();
					if (userList != null && userList.size() != 0) {
						onlinePlayAdapter.setUserInfos(userList);
						onlinePlayAdapter.notifyDataSetChanged();
						lv_online_play.setVisibility(View.VISIBLE);
						tv_hint.setVisibility(View.GONE);
						lv_online_play.setPullLoadEnable(false);
					} else {
						// An empty page shows a toast if rows already exist, or the empty hint if
						// not. The page is stepped back, so for example page 3 coming back empty
						// leaves pageNum at 2 and the next load-more asks for 3 again.
						if (isHaveData()) {
							CommonUtils.showToast("加载失败");
						} else {
							sendHandlerMsg(LOAD_EMPTY);
						}
						if (pageNum > 1) {
							pageNum--;
						}
					}

				} else {
					if (isHaveData()) {
						CommonUtils.showToast("加载失败");
						return;
					}
					sendHandlerMsg(LOAD_ERROR);
					return;
				}
			} else {
				// A null result steps the page back and shows the error hint even if rows are
				// already shown.
				if (pageNum > 1) {
					pageNum--;
				}
				LogUtil.d("Test", "onSuccess--object--null");
				sendHandlerMsg(LOAD_ERROR);
			}

		}
		// The task is cancelled after handling, whatever the API name.
		ApiManager.getInstance().cancelTask(this, apiName);
	}

	@Override
	public void onFailure(String apiName, Throwable error, int errorCode,
			String errorMsg) {
		// The dialog is dismissed at once. The server message is shown first, then a generic toast
		// if rows exist, otherwise the error hint.
		mActivity.dismissLoadingDialog();
		LogUtil.d("约聊要的失败数据" + apiName + "数据" + errorMsg + errorCode);
		CommonUtils.showToast(errorMsg);
		if ("/search/getVoiceChatUsers".equals(apiName)) {
			if (isHaveData()) {
				CommonUtils.showToast("加载失败");
				onLoadFinish();
			} else {
				sendHandlerMsg(LOAD_ERROR);
			}
			if (pageNum > 1) {
				pageNum--;
			}
		}
		ApiManager.getInstance().cancelTask(this, apiName);
	}

	@Override
	public void onLoading(String apiName, long count, long current) {

	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		LogUtil.d("Test", "onRefresh");
		// Refreshes within 1 s of the last one are ignored; the request itself is posted 500 ms
		// later.
		if (CommonUtils.isFastClick(1000L)) {
			return;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNum = 1;
				getOnlinePlayData(pageNum);
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The increment happens inside the delayed runnable, so pageNum changes only when
				// the request is actually sent.
				pageNum++;
				getOnlinePlayData(pageNum);
			}
		}, 500);
	}

	/**
	 * Stops both list indicators, stamps the current time as the last refresh, and dismisses the
	 * loading dialog.
	 */
	private void onLoadFinish() {
		lv_online_play.stopRefresh();
		lv_online_play.stopLoadMore();
		String format = DateUtil.format("yyyy-MM-dd HH:mm");
		lv_online_play.setRefreshTime(format);
		mActivity.dismissLoadingDialog();
	}

	/**
	 * True only when the adapter exists and has at least one row; callers use it to choose between
	 * a toast and the full-screen hint.
	 */
	private boolean isHaveData() {
		if (onlinePlayAdapter == null || onlinePlayAdapter == null
				|| onlinePlayAdapter.getCount() == 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * The dispatcher calls this when RECORD_AUDIO is held or has just been granted.
	 */
	@NeedsPermission(android.Manifest.permission.RECORD_AUDIO)
	public void needs() {

	}


	@OnShowRationale(android.Manifest.permission.RECORD_AUDIO)
	public void showRationale(final PermissionRequest request) {
		// Goes straight to the system prompt without showing any explanation first.
		request.proceed();
	}


	@OnPermissionDenied(android.Manifest.permission.RECORD_AUDIO)
	public void denied() {
		CommonUtils.showToast("您已经禁止使用麦克风权限，功能无法使用");

	}


	/**
	 * Nothing is shown when the user has chosen not to be asked again.
	 */
	@OnNeverAskAgain(android.Manifest.permission.RECORD_AUDIO)
	public void neverAskAgain() {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the result on so the dispatcher can call needs, denied or neverAskAgain.
		OnlinePlayFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}
}
