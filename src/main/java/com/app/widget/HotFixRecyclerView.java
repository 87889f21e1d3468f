package com.app.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView used inside a list row (the online-play image grid). The row sets its layout
 * manager and adapter and stops any scroll before swapping the adapter.
 */
public class HotFixRecyclerView extends RecyclerView {

    /**
     * Adds no behaviour of its own; every constructor only passes through to RecyclerView.
     */
    public HotFixRecyclerView(Context context) {
        super(context);
    }

    /**
     * This is the form that layout inflation calls.
     */
    public HotFixRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HotFixRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
