package com.app.ui.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.R;
import com.app.account.MessageStore;
import com.app.api.ApiManager;
import com.app.bean.IdHolder;
import com.app.bean.MsgBoxCountEvent;
import com.app.bean.MsgTabSwitchEvent;
import com.app.bean.ReloadDataEvent;
import com.app.bean.UserListHolder;
import com.app.model.Advert;
import com.app.model.UserBase;
import com.app.model.request.FilterUnreadRequest;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.PersonalLetterTabFragmentAdapter;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.app.widget.dialog.CommonDiaLog;
import com.app.widget.indicator.TabPageIndicator;
import com.app.widget.viewflow.VoiceOnLineLayout;
import com.base.BaseApplication;
import com.base.ui.fragment.MyFragment;
import com.base.util.PermissionUtil;
import com.base.util.listener.ApiCallback;

import com.wbtech.ums.UmsAgent;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Tab fragment for private letters. It holds one list page plus a hidden indicator, and it asks
 * for RECORD_AUDIO through the generated dispatcher before it starts a voice chat.
 */
@RuntimePermissions
public class PersonalLetterTabFragment extends MyFragment implements ApiCallback {
	private View rootView;
	/**
	 * While this is true, onPageSelected skips the statistics reports, so page changes made by
	 * code are not counted as user taps.
	 */
	private boolean isChangePage;// 标识是否改变了标签：true=代码控制，false=手动操作
	private String[] tabContent = null;
	private ViewPager mPager;
	private TabPageIndicator indicator;
	private ArrayList<MyFragment> fragmentsList;
	private ArrayList<Advert> ads;
	private BCBaseActivity mActivity;
	private VoiceOnLineLayout voiceOnLineLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the host activity is a BCBaseActivity. Any other host throws
		// ClassCastException here.
		mActivity = (BCBaseActivity) getActivity();
		// Registered in onCreate and unregistered in onDestroy, so events keep arriving while the
		// view is detached.
		EventBusHelper.getInstance().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		try {
			// The inflated view is reused across view recreations, so the state of its widgets
			// survives.
			if (rootView == null) {
				rootView = inflater.inflate(
						R.layout.personal_letter_tab_layout,
						container, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			rootView = inflater.inflate(
					R.layout.personal_letter_tab_layout,
					container, false);
		}
		// A reused rootView may still be attached to its old container. It must be detached before
		// it is returned, or adding it again throws IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public boolean isSaveState() {
		return false;
	}

	@Override
	protected void onVisible(boolean visible) {
		if (visible) {
			// initView runs on every visible transition. Each run appends another
			// PersonalLetterListFragment to fragmentsList and builds a new adapter.
			initView();
		} else {// 这是不可见的时候
			if (fragmentsList != null) {
				// Index 0 is expected to be a PersonalLetterListFragment. A wrong type or an empty
				// list is caught and only logged.
				try {
					((PersonalLetterListFragment) fragmentsList.get(0))
							.refreshData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The flag is set around the programmatic switch back to page 1 so that switch is not
			// reported as a user tap.
			isChangePage = true;
			if (indicator != null) {
				indicator.setViewPager(mPager, 1);
			}
			isChangePage = false;
		}
		loadData();
	}

	private void loadData() {
	}

	private void initView() {
		// The list is created only once. Entries added by later calls pile up after index 0.
		if (fragmentsList == null) {
			fragmentsList = new ArrayList<MyFragment>();
		}
		// fragment1
		fragmentsList.add(new PersonalLetterListFragment());
		// There is only one tab title, while fragmentsList may grow longer than this array.
		if (tabContent == null) {
			tabContent = new String[]{this.getResources().getString(
					R.string.str_personal_letter_title)};
		}
		((ImageView) rootView.findViewById(R.id.img_right_icon))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						IgnoreUnread();
					}
				});
		voiceOnLineLayout = (VoiceOnLineLayout) rootView.findViewById(R.id.ll_voice_on_line);
		initData();
	}

	/**
	 * 忽略全部未读
	 */
	private void IgnoreUnread() {
		com.app.widget.dialog.CommonDiaLog.newInstance(8,new String[]{"友情提示","是否要忽略全部未读信件?"}, new com.app.widget.dialog.CommonDiaLog.CommonDialogListener() {
			@Override
			public void onClickOk() {
				UmsAgent.onEvent(getActivity(), "btnUnread");
				// Only the first list fragment is refreshed. If the list is empty, no loading
				// dialog is shown and nothing else happens.
				if (fragmentsList != null && fragmentsList.size() > 0) {
					final PersonalLetterListFragment allListView = (PersonalLetterListFragment) fragmentsList.get(0);
					if (allListView != null) {
						mActivity.showLoadingDialog("正在忽略未读消息");
						// Category 6 is passed both to the local count and to the server request,
						// so the two must stay in agreement.
						MessageStore.getInstance().filterUnreadCount(6, new MessageStore.FilterCallback() {
							@Override
							public void onFilterOk(int count) {
								// The server is called only when unread items existed. The local
								// refresh, the zero badge and the toast happen either way.
								if (count > 0) {
									ApiManager.getInstance().filterUnread(
											new FilterUnreadRequest(6), null, PersonalLetterTabFragment.this);
								}
								allListView.onRefreshData();
								// Posting a count of 0 clears the unread badge at once, without
								// waiting for the server reply.
								EventBusHelper.getInstance().post(new MsgBoxCountEvent(0));
								mActivity.dismissLoadingDialog();
								CommonUtils.showToast("已忽略全部未读");
							}
						});
					}
				}
			}

			@Override
			public void onClickCancal() {
			}
		}).show(getActivity().getSupportFragmentManager());
	}

	private void onRefresh() {
		if (mPager != null && fragmentsList != null) {
			int curPage = mPager.getCurrentItem();
			// The bounds check guards against the pager index pointing past the fragment list.
			if (curPage < fragmentsList.size()) {
				Fragment fragment = fragmentsList.get(curPage);
				if (fragment instanceof PersonalLetterListFragment) {
					((PersonalLetterListFragment) fragment).onRefresh(true);
					// loadData is empty, so this call currently has no effect.
					loadData();
				} else if (fragment instanceof NotificationFragment) {
					((NotificationFragment) fragment).onRefresh();
				}
			}
		}
	}

	public void initData() {

		indicator = (TabPageIndicator) rootView
				.findViewById(R.id.indicator);
		PersonalLetterTabFragmentAdapter adapter = new PersonalLetterTabFragmentAdapter(
				getChildFragmentManager());
		adapter.setData(tabContent, fragmentsList);
		mPager = (ViewPager) rootView.findViewById(R.id.pager);
		mPager.setAdapter(adapter);
		// The indicator stays hidden, but it still relays page changes to the listener below.
		indicator.setVisibility(View.GONE);
		// Opens on page 1. Position 0 triggers a refresh in onPageSelected.
		indicator.setViewPager(mPager, 1);
		indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						if (position == 0) {
							onRefresh();
						}
						if (!isChangePage) {// 只在手动操作的时候处理统计
							String msg = "";
							switch (position) {
								case 0:
									msg = "notificationTab";
									break;
								case 1:
									msg = "msgBoxTab";
									break;
								case 2:
									msg = "recentlyContactTab";
									break;
								default:
									break;
							}
							UmsAgent.onEvent(mActivity, msg);
							// fragmentsList may be shorter than the positions that have names, so
							// the index is checked before the fragment is reported.
							if (position > -1
									&& position < fragmentsList.size()) {
								Fragment f = fragmentsList.get(position);
								UmsAgent.onFragmentPage(mActivity, f);
							}
						}
					}

					@Override
					public void onPageScrolled(int position,
											   float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
		// The asynchronous result is sent through the event bus to the MsgBoxCountEvent handler,
		// not applied here.
		MessageStore.getInstance().countUnreadMsgBoxCount(
				new MessageStore.ResultCallback<Integer>() {
					@Override
					public void callBack(Integer obj) {
						EventBusHelper.getInstance().post(new MsgBoxCountEvent(obj));
					}
				});
	}

	public void onEventMainThread(MsgBoxCountEvent event) {
		if (event != null) {
			int count = event.getCount();
			if (indicator != null) {
			}
		}
	}

	public void onEventMainThread(ReloadDataEvent event) {
		if (event != null) {
			loadData();
		}
	}

	public void onEventMainThread(UserListHolder event) {
		if (event != null) {
			List<UserBase> users = event.getUsers();
			if (users != null) {
				setVoiceOnlineData(users);
			}
		}
	}

	private void setVoiceOnlineData(List<UserBase> mDatas) {
		// An empty list hides the voice bar, and it is only made visible again by unshown code.
		if (mDatas == null || mDatas.size() == 0) {
			voiceOnLineLayout.setVisibility(View.GONE);

		} else {
			voiceOnLineLayout.showUsers(mActivity, mDatas);
			voiceOnLineLayout.setVoiceItemClickListener(new VoiceOnLineLayout.VoiceClickListener() {
				@Override
				public void onVoiceClick(UserBase userBase) {
					// The call starts only if the permission is already granted. Otherwise the
					// permission is requested, and a grant does not replay the click.
					if (PermissionUtil.hasPermission(BaseApplication.getInstance(), Manifest.permission.RECORD_AUDIO)){
						if (userBase !=null){
							mActivity.videoChatLaunchApply(userBase, 2, 10);
						}
					}else {
						PersonalLetterTabFragmentPermissionsDispatcher.needsWithPermissionCheck(PersonalLetterTabFragment.this);
					}
				}
			});
		}
	}

	public void onEventMainThread(MsgTabSwitchEvent event) {
		if (event != null) {
			if (event.isSwitchTab() && mPager != null && fragmentsList != null) {
				// A non-negative tab index means a switch done by code. A negative index means the
				// current tab was tapped again, which scrolls its list to the top.
				if (event.getTabIndex() > -1) {// code control
					int s = event.getTabIndex();
					mPager.setCurrentItem(s);
				} else {// user hand
					int curpage = mPager.getCurrentItem();
					if (curpage > -1 && curpage < fragmentsList.size()) {
						Fragment fragment = fragmentsList.get(curpage);
						if (fragment instanceof PersonalLetterListFragment) {
							((PersonalLetterListFragment) fragment)
									.listTopAction();
						}
					}
				}
			}
		}
	}

	public void onEventMainThread(IdHolder event) {
		// Only id 3 is handled. A null event throws here, because this handler has no null check
		// unlike the others.
		if (event.getId() == 3 && mPager != null && fragmentsList != null) {
			int curpage = mPager.getCurrentItem();
			if (curpage > -1 && curpage < fragmentsList.size()) {
				Fragment fragment = fragmentsList.get(curpage);
				if (fragment instanceof PersonalLetterListFragment) {
					((PersonalLetterListFragment) fragment).listTopAction();
				} else if (fragment instanceof NotificationFragment) {
					((NotificationFragment) fragment).listTopAction();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusHelper.getInstance().unregister(this);
	}

	@Override
	public void onResponeStart(String path) {

	}

	@Override
	public void onLoading(String path, long count, long current) {

	}

	@Override
	public void onSuccess(String path, Object object) {
		// The task is cancelled only while the activity is alive. onFailure cancels it
		// unconditionally.
		if (mActivity != null && !mActivity.isFinishing()){
			ApiManager.getInstance().cancelTask(this, path);
		}
	}

	@Override
	public void onFailure(String path, Throwable error, int code, String msg) {
		ApiManager.getInstance().cancelTask(this, path);

	}

	/**
	 * Left empty on purpose: the grant itself is the result, and the user must tap the voice item
	 * again.
	 */
	@NeedsPermission(Manifest.permission.RECORD_AUDIO)
	public void needs() {
	}

	@OnShowRationale(Manifest.permission.RECORD_AUDIO)
	public void showRationale(PermissionRequest request) {
		// The rationale is skipped and the system prompt is shown again straight away.
		request.proceed();
	}

	@OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
	public void denied() {
		CommonUtils.showToast("您已经禁止使用麦克风权限，功能无法使用");
	}

	@OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
	public void neverAskAgain() {
		//用户点击拒绝不再提示，走这里
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PersonalLetterTabFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}
}
