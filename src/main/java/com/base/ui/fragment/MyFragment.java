/*
 * Reduces three independent signals (resume, hide/show, user-visible hint) to one stored flag, and
 * acts only when that flag flips. Every signal runs the same check in updateVisible. Subclasses
 * override onVisible, isTrace and isSaveState to react to changes and to opt out of statistics or
 * state restore.
 */
package com.base.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wbtech.ums.UmsAgent;

/**
 * 页面 Fragment 的基类：页面对用户可见与否变化时回调 {@link #onVisible(boolean)}，可见时计入页面统计。
 * <p>
 * 可见指 Fragment 已 resume、没有被隐藏（标签切换用 hide/show）且用户可见提示为真（ViewPager 的当前页）。
 * 从别的界面返回不算可见性变化；视图重建后再次 resume 时重新算作变为可见。
 */
public class MyFragment extends Fragment {

	/**
	 * Last reported visibility; updateVisible compares against it so repeated callbacks with the
	 * same outcome do nothing.
	 */
	private boolean visible = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 不保存状态的页面不从保存的状态恢复（包括子 Fragment），每次变为可见时自己重建
		super.onCreate(isSaveState() ? savedInstanceState : null);
	}

	@Override
	public void onResume() {
		super.onResume();
		updateVisible();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		updateVisible();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		updateVisible();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Reset without calling onVisible, so after the view is rebuilt the next onResume flips
		// false to true and reports visible again.
		visible = false;
	}

	private void updateVisible() {
		// All three must hold, so a hint of true arriving before the fragment is resumed does not
		// count until onResume.
		boolean now = isResumed() && !isHidden() && getUserVisibleHint();
		if (now == visible) {
			return;
		}
		visible = now;
		if (now && isTrace()) {
			UmsAgent.onFragmentPage(getActivity(), this);
		}
		onVisible(now);
	}

	/**
	 * 页面变为可见或不可见。
	 */
	protected void onVisible(boolean isVisible) {
	}

	/**
	 * 页面变为可见时是否计入页面统计。
	 */
	protected boolean isTrace() {
		return true;
	}

	/**
	 * 是否从保存的状态恢复页面。
	 */
	public boolean isSaveState() {
		return true;
	}

	/**
	 * 所在界面按返回键时由界面调用。
	 */
	public void onBackPressed() {
	}
}
