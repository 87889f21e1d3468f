package com.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose image is kept when it is detached from the window, unlike
 * {@link RecyclingImageView}, which clears its drawable then.
 */
public class CannotRecycledImageView extends ImageView {

	public CannotRecycledImageView(Context context) {
		super(context);
	}

	public CannotRecycledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
