package com.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the full-size photo galleries (image preview, a member's space). Its pages are plain
 * image views, so it pages like a ViewPager.
 */
public class GalleryViewPager extends ViewPager {

    /**
     * The constructors only pass through, so all paging behaviour is ViewPager's own.
     */
    public GalleryViewPager(Context context) {
        super(context);
    }

    /**
     * This is the form that layout inflation calls.
     */
    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
