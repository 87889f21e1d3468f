package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView placed inside a chat row: it does not scroll itself but takes the height of all its
 * items, so the whole list shows inside the row.
 */
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height limit is dropped, so the list measures every item and never has
        // anything left to scroll on its own.
        super.onMeasure(widthMeasureSpec, AllRowsHeight.measureSpec());
    }
}
