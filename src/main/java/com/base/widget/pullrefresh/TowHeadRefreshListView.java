/*
 * Adds to PullRefreshListView a second header placed under the refresh header, a refresh started
 * from code, and two methods that call existing ones.
 */
package com.base.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 有两个头的下拉刷新列表：刷新头下面还可以放一个随列表滚动的顶部视图。另可由代码触发刷新和加载更多。
 */
public class TowHeadRefreshListView extends PullRefreshListView {

	public TowHeadRefreshListView(Context context) {
		super(context);
	}

	public TowHeadRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TowHeadRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 在刷新头下面加上顶部视图。
	 */
	public void setTopView(View view) {
		// Headers appear in the order they are added, so this view goes below the refresh header
		// added in the constructor.
		addHeaderView(view);
	}

	/**
	 * 不经下拉直接刷新：露出刷新头并回调 onRefresh()。已在刷新或未启用下拉刷新时不做什么。
	 */
	public void autoRefresh() {
		if (!mEnablePullRefresh || mPullRefreshing) {
			return;
		}
		// Scrolls to the top and opens the header to its full height before startRefresh, so
		// stopRefresh later has a height to animate back from.
		setSelection(0);
		mHeaderView.setVisibleHeight(mHeaderViewHeight);
		startRefresh();
	}

	/**
	 * 结束加载更多，与 stopLoadMore() 相同。
	 */
	public void stopLoading() {
		stopLoadMore();
	}

	/**
	 * 设置上次刷新时间，与 setRefreshTime(String) 相同。
	 */
	public void setLastRefreshTime(String time) {
		setRefreshTime(time);
	}
}
