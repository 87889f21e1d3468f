/*
 * Shows a paged list of matched message boxes, with a header that carries a like-me count and
 * helper text. onCreate builds the list and requests page 1, and ApiManager answers through the
 * ApiCallback methods: onSuccess fills the adapter and rebuilds the header, while onFailure picks
 * between the list and an error hint. Pull-to-refresh, load-more and EventBus ViewerHolder events
 * each schedule a request one second later. pageNum is state shared by all of these paths, and
 * each request reads it.
 */
package com.app.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.app.R;
import com.app.api.ApiManager;
import com.app.bean.ViewerHolder;
import com.app.model.MsgBox;
import com.app.model.UserBase;
import com.app.model.request.GetMsgBoxListRequest;
import com.app.model.response.GetMsgBoxListResponse;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.MatchMsgBoxAdapter;
import com.app.util.CommonUtils;
import com.app.util.EventBusHelper;
import com.app.widget.viewflow.MatchMsgTopLayout;
import com.base.ui.fragment.ActionBarFragment;
import com.base.util.LogUtil;
import com.base.util.date.DateUtil;
import com.base.util.listener.ApiCallback;
import com.base.widget.LoadingDialog;
import com.base.widget.pullrefresh.TowHeadRefreshListView;

import java.util.List;

/**
 * 所有配对
 */
public class MatchMsgBoxActivity extends BCBaseActivity implements
		View.OnClickListener, ApiCallback, TowHeadRefreshListView.RefreshListener  {

	private TextView tv_match_msgbox_hint;
	private TowHeadRefreshListView lv_match_msgbox_list_view;
	private MatchMsgBoxAdapter matchMsgBoxAdapter;
	private MatchMsgTopLayout matchMsgTopLayout;


	/**
	 * One-based page index sent with each request; load-more raises it just before sending, and a
	 * failure on a later page lowers it again so the next attempt asks for the same page.
	 */
	private int pageNum = 1;
	/**
	 * A page that returns exactly this many items is taken to mean more may follow, which turns on
	 * pull-to-load.
	 */
	private static final int PAGE_SIZE = 20;
	/**
	 * Created on the main thread with the activity, so the delayed refresh and load-more runnables
	 * also run there.
	 */
	private Handler handler = new Handler(){};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setIsInitViewShowMenu(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_msgbox_layout);
		// While registered, onEventMainThread receives ViewerHolder events; onDestroy unregisters.
		EventBusHelper.getInstance().register(this);

		ActionBarFragment actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.action_bar_fragment);
		actionBarFragment.setLeftButton(R.drawable.btn_back_selector,
				new ActionBarFragment.OnActionClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		actionBarFragment.setTitle("所有配对");

		tv_match_msgbox_hint = (TextView) findViewById(R.id.tv_match_msgbox_hint);
		lv_match_msgbox_list_view = (TowHeadRefreshListView) findViewById(R.id.lv_match_msgbox_list_view);

		if(matchMsgBoxAdapter == null){
			matchMsgBoxAdapter = new MatchMsgBoxAdapter(this);

		}
		lv_match_msgbox_list_view.setAdapter(matchMsgBoxAdapter);
		// Load-more stays off until onSuccess receives a full page.
		lv_match_msgbox_list_view.setPullLoadEnable(false);
		lv_match_msgbox_list_view.setPullRefreshEnable(true);
		lv_match_msgbox_list_view.setXListViewListener(this);
		lv_match_msgbox_list_view.setRefreshTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm"));
		// The list and the hint both start hidden, and the first response or failure decides which
		// one to show.
		lv_match_msgbox_list_view.setVisibility(View.GONE);
		tv_match_msgbox_hint.setVisibility(View.GONE);

		pageNum = 1;
		getMatchListData();
	}

	@Override
	public void onClick(View view) {
		// The clicked row must carry its UserBase as the view tag.
		if (view.getId() == R.id.rv_match_msgbox_item_layout) {
			UserBase userBase = (UserBase) view.getTag();
			jumpMessagePage(userBase);
		}
	}




	private void getMatchListData() {
		// Asks for page pageNum of PAGE_SIZE items; the result comes back through onResponeStart,
		// then onSuccess or onFailure.
		GetMsgBoxListRequest request = new GetMsgBoxListRequest(pageNum, PAGE_SIZE, 1);
		ApiManager.getInstance().getMsgBoxList(request,GetMsgBoxListResponse.class,this);
	}

	/**
	 * Any non-null ViewerHolder event triggers the same delayed reload as a pull-to-refresh.
	 */
	public void onEventMainThread(ViewerHolder obj) {
		if (obj != null) {
			onRefresh();
		}
	}


	@Override
	public void onSuccess(String apiName, Object object) {
		dismissLoadingDialog();
		// Stops both the refresh and load-more indicators before the result is examined.
		onLoadFinish();

		if ("/msg/getMsgBoxList".equals(apiName) && object !=null && object instanceof GetMsgBoxListResponse) {
			GetMsgBoxListResponse response = (GetMsgBoxListResponse) object;
			if (response !=null){
				//把我顶部的 数据信息传过去
				addMatchMsgTopLayout(response.getLikeMeCount(), response.getMatchHelperContent());

				List<MsgBox> mUserBaseList = response.getListMsgBox();
				// An empty page returns here and leaves the adapter rows as they were; because the
				// header step has already made the list visible, an empty first page shows only
				// the header.
				if (mUserBaseList ==null || mUserBaseList.size() == 0){
					return;
				}

				// Only page 1 clears the adapter first, so a refresh replaces the rows instead of
				// adding to them.
				if (pageNum == 1) {
					matchMsgBoxAdapter.clearData();
				}

				matchMsgBoxAdapter.setData(mUserBaseList);
				matchMsgBoxAdapter.notifyDataSetChanged();
				lv_match_msgbox_list_view.setVisibility(View.VISIBLE);
				tv_match_msgbox_hint.setVisibility(View.GONE);

				// With PAGE_SIZE 20, a page of 20 items enables load-more, and a page of 13 marks
				// the last page and disables it.
				if(mUserBaseList.size() == PAGE_SIZE){
					lv_match_msgbox_list_view.setPullLoadEnable(true);
				} else {
					lv_match_msgbox_list_view.setPullLoadEnable(false);
				}
			}else {
				if (pageNum > 1){
					pageNum = pageNum -1;
				}
				LogUtil.log("Test","onSuccess--object--null");
				if(isHaveData()){
					onLoadFinish();
					lv_match_msgbox_list_view.setVisibility(View.VISIBLE);
					tv_match_msgbox_hint.setVisibility(View.GONE);
				} else {
					lv_match_msgbox_list_view.setVisibility(View.GONE);
					tv_match_msgbox_hint.setText("网络异常，稍后重试");
					tv_match_msgbox_hint.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onResponeStart(final String apiName) {
		// The blocking dialog is shown only when the list is empty; when rows already exist, the
		// list's own pull indicator is the only feedback.
		if("/msg/getMsgBoxList".equals(apiName) && !isHaveData()){
			showLoadingDialog("加载中...");
		}
		// Pressing back on the loading dialog cancels this activity's pending request for the same
		// API name.
		LoadingDialog loadingDialog = getLoadingDialog();
		if(null != loadingDialog){
			loadingDialog.setOnBackCancelListener(new LoadingDialog.OnBackCancelListener() {
				@Override
				public void onBackCancel(DialogInterface dialog) {
					ApiManager.getInstance().cancelTask(MatchMsgBoxActivity.this, apiName);
				}
			});
		}
	}

	@Override
	public void onFailure(String apiName, Throwable error, int errorNo, String strMsg) {
		dismissLoadingDialog();
		if ("/msg/getMsgBoxList".equals(apiName)) {
			onLoadFinish();
			// Rows that are already loaded stay on screen; the error hint replaces the list only
			// when there is nothing to show.
			if(isHaveData()){
				lv_match_msgbox_list_view.setVisibility(View.VISIBLE);
				tv_match_msgbox_hint.setVisibility(View.GONE);
			} else {
				lv_match_msgbox_list_view.setVisibility(View.GONE);
				tv_match_msgbox_hint.setText("网络异常，稍后重试");
				tv_match_msgbox_hint.setVisibility(View.VISIBLE);
			}
			CommonUtils.showToast("获取失败");
			// A failure on page 3 sets pageNum back to 2, so the next load-more asks for page 3
			// again.
			if(pageNum > 1){//不是第一页
				pageNum = pageNum - 1;
			}
		}
	}

	@Override
	public void onLoading(String apiName, long count, long current) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			EventBusHelper.getInstance().unregister(this);
		} catch (Exception e){  }
	}



	/**
	 * Removes the header before adding it again, so each response leaves a single header with the
	 * latest count and text. The click listener is also replaced on every call.
	 */
	private void addMatchMsgTopLayout(int count ,String content) {
		if(lv_match_msgbox_list_view !=null){
			if (matchMsgTopLayout == null) {
				matchMsgTopLayout = new MatchMsgTopLayout(this);
			}
			lv_match_msgbox_list_view.removeHeaderView(matchMsgTopLayout);
			matchMsgTopLayout.bind(this,count,content);
			matchMsgTopLayout.setOnMatchTopItemClickListener(new MatchMsgTopLayout.OnLoveClickListener() {
				@Override
				public void onLoveClick() {
					LogUtil.log("Test", "onLoveClick");
					jumpWhoLoveMe();
				}

				@Override
				public void onHelperClick() {
					LogUtil.log("Test", "onHelperClick");
					Intent browerIntent = new Intent(mContext,
							PairingLittleHelperActivity.class);
					startActivity(browerIntent);

				}

			});
			lv_match_msgbox_list_view.addHeaderView(matchMsgTopLayout);
			lv_match_msgbox_list_view.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onRefresh() {
		LogUtil.log("Test", "onRefresh");
		// When CommonUtils.isFastClick reports a call within 1000 ms, no request is scheduled and
		// the refresh indicator is stopped.
		if (!CommonUtils.isFastClick(1000L)) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// pageNum is reset inside the delayed runnable, so it changes only when the
					// request is actually sent.
					pageNum = 1;
					getMatchListData();
				}
			}, 1000L);
		} else {
			lv_match_msgbox_list_view.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (!CommonUtils.isFastClick(1000L)) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The increment happens as the request is sent; onFailure undoes it if that
					// page fails.
					pageNum++;
					LogUtil.log("Test", "我的关注，加载更多-pageNum:" + pageNum);
					getMatchListData();
				}
			}, 1000L);
		}
	}
	private void onLoadFinish() {
		if (lv_match_msgbox_list_view != null) {
			lv_match_msgbox_list_view.stopRefresh();
			lv_match_msgbox_list_view.stopLoadMore();
			lv_match_msgbox_list_view.setRefreshTime(DateUtil.getCurrentTime("yyyy-MM-dd HH:mm"));
		}
	}




	/**
	 * True when the adapter holds at least one row. This decides whether the loading dialog
	 * appears and whether a failure shows the list or the error hint.
	 */
	private boolean isHaveData() {
		if(matchMsgBoxAdapter == null ||
				matchMsgBoxAdapter == null ||
				matchMsgBoxAdapter.getCount() == 0 ){
			return  false;
		}else {
			return true;
		}
	}

}
