/*
 * Pages a ViewPager over a fixed list of views that were built beforehand: each page is a view
 * from the list, added to the container on demand and removed again by position.
 */
package com.app.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GiftViewPagerAdapter extends PagerAdapter {

	private List<View> mViewList;

	public GiftViewPagerAdapter(List<View> mViewList) {
		this.mViewList = mViewList;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mViewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViewList.get(position));
		// The view itself is returned as the page key, which lets isViewFromObject match it by
		// identity.
		return mViewList.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return mViewList == null ? 0 : mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
