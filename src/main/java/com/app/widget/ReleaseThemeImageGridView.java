package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Image grid placed inside scrolling pages (photos, gifts, price lists): it does not scroll itself
 * but takes the height of all its rows.
 */
public class ReleaseThemeImageGridView extends GridView {

    public ReleaseThemeImageGridView(Context context) {
        super(context);
    }

    public ReleaseThemeImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReleaseThemeImageGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height spec with the largest AT_MOST spec, so every row is laid
        // out and the grid never scrolls inside its page.
        super.onMeasure(widthMeasureSpec, AllRowsHeight.measureSpec());
    }
}
