package com.app.widget;

import android.view.View.MeasureSpec;

/**
 * The measure of a list or grid placed inside a scrolling page or a row: it does not scroll
 * itself but takes the height of all its rows.
 */
final class AllRowsHeight {

    /**
     * Holds only a static helper and is never instantiated.
     */
    private AllRowsHeight() {
    }

    /**
     * The height spec to measure with: the largest AT_MOST height a measure spec can carry makes
     * the list or grid measure every row.
     */
    static int measureSpec() {
        // A measure spec keeps its mode in the top two bits, so the size must fit in 30 bits;
        // MAX_VALUE >> 2 is the largest size that does.
        return MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    }
}
