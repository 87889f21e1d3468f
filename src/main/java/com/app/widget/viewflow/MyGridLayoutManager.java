/*
 * A grid layout manager whose vertical scrolling can be turned off at runtime, without any change
 * to its layout behaviour.
 */
package com.app.widget.viewflow;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class MyGridLayoutManager extends GridLayoutManager {
	private boolean scrollEnabled = true;

	public MyGridLayoutManager(Context context, int spans) {
		super(context, spans);

	}

	public MyGridLayoutManager(Context context, int spans, int orientation, boolean reverseLayout) {
		super(context, spans, orientation, reverseLayout);

	}

	public void setScrollEnabled(boolean isScroll) {
		this.scrollEnabled = isScroll;
	}

	@Override
	public boolean canScrollVertically() {
		// Both conditions must hold, so enabling the flag can never make a horizontally oriented
		// grid scroll vertically.
		return scrollEnabled && super.canScrollVertically();
	}

}
