/*
 * A ScrollView whose constructors only pass through to the framework, plus a listener type for its
 * scroll changes.
 */
package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView of the my-space page, with the scroll-change listener type its page implements.
 */
public class ScrollViewExtend extends ScrollView {

    public ScrollViewExtend(Context context) {
        super(context);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Receives the view and its new and old scroll offsets, x and y each.
     */
    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollViewExtend scrollView, int x, int y, int oldx, int oldy);
    }
}
