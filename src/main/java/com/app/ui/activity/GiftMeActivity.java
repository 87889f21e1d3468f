/*
 * Shows the user's gifts in two tabs, received and sent, each backed by its own fragment and paged
 * in a ViewPager with a tab indicator above it. onCreate sets the layout, builds the action bar,
 * then builds the pager. The title array and the fragment list are handed to the adapter together,
 * so their entries line up by index.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.app.R;
import com.app.ui.BCBaseActivity;
import com.app.ui.adapter.PersonalLetterTabFragmentAdapter;
import com.app.ui.fragment.GiftReceiveFragment;
import com.app.ui.fragment.GiftSendFragment;
import com.app.widget.indicator.TabPageIndicator;
import com.base.ui.fragment.ActionBarFragment;
import com.base.ui.fragment.MyFragment;

import com.wbtech.ums.UmsAgent;
import java.util.ArrayList;

/**
 * 我的礼物
 * 
 */
public class GiftMeActivity extends BCBaseActivity {

	private ActionBarFragment actionBarFragment;

	private LinearLayout mCommentBar;

	private PersonalLetterTabFragmentAdapter mAdapter; // 布局适配器
	private ViewPager mPage; // 换页页面
	private TabPageIndicator mIndicator; // 标头指示器
	private ArrayList<MyFragment> fragmentsList;
	private String[] tabContent = null;

	public LinearLayout getmCommentBar() {
		return mCommentBar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_me_activity_layout);
		// initTitle must run after setContentView, because it looks up the action bar fragment
		// declared in that layout.
		initTitle();
		initView();
	}

	private void initTitle() {
		actionBarFragment = (ActionBarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.action_bar_fragment);
		actionBarFragment.setLeftButton(R.drawable.btn_back_selector,
				new ActionBarFragment.OnLeftClickListener() {
					@Override
					public void onClick(View v) {
						// The back button records a "btnBack" analytics event before closing the
						// screen.
						UmsAgent.onEvent(mContext, "btnBack");
						finish();
					}
				});
		actionBarFragment.setTitle("我的礼物");
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPage = (ViewPager) findViewById(R.id.pager);
		if (tabContent == null) {
			// Index 0 is received and index 1 is sent, matching the order in which the fragments
			// are added below.
			tabContent = new String[] { "收到的礼物", "送出的礼物" }; // 标头内容
		}
		if (fragmentsList == null) {
			fragmentsList = new ArrayList<MyFragment>();
		}

		GiftReceiveFragment mGiftReciveFragment = new GiftReceiveFragment(); // 收到的礼物
		fragmentsList.add(mGiftReciveFragment);

		GiftSendFragment mGiftSendFragment = new GiftSendFragment(); // 送出的礼物
		fragmentsList.add(mGiftSendFragment);

		mAdapter = new PersonalLetterTabFragmentAdapter(
				getSupportFragmentManager());
		mAdapter.setData(tabContent, fragmentsList);
		// An offscreen limit equal to the page count (2) keeps both fragments alive while
		// switching tabs, instead of recreating them.
		mPage.setOffscreenPageLimit(fragmentsList.size());
		mPage.setAdapter(mAdapter);
		// The indicator is bound last, once the pager already has its adapter and titles.
		mIndicator.setViewPager(mPage);
	}

}
