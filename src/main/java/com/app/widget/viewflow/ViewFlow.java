package com.app.widget.viewflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view flow: a container of pages. The code uses it only through its listener type (see
 * ViewFlowScrollListener), which reports the page that the flow switched to.
 */
public class ViewFlow extends FrameLayout {

	/**
	 * Adds no behaviour over FrameLayout. Children are laid out as in any FrameLayout.
	 */
	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface ViewFlowListener {
		/** The flow now shows view, the page at position. */
		void onSwitched(View view, int position);
	}
}
