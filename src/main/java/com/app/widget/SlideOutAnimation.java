package com.app.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a view out upward by pulling its bottom margin from 0 to minus its height; at the end the
 * view is gone. A view without layout params (not yet in a parent) only goes at the end.
 */
public class SlideOutAnimation extends Animation {

    private static final long DURATION_MS = 300;

    private final View view;
    private final ViewGroup.MarginLayoutParams layoutParams;
    private final int height;

    public SlideOutAnimation(View view) {
        this.view = view;
        // The parent's layout params must carry margins, or this cast throws.
        this.layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // measure(0, 0) is UNSPECIFIED both ways, so the height is the view's natural height, not
        // its laid-out one.
        view.measure(0, 0);
        this.height = view.getMeasuredHeight();
        setDuration(DURATION_MS);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (layoutParams != null) {
            // For example, a 120 px view halfway through gets bottomMargin -60.
            layoutParams.bottomMargin = -(int) (height * interpolatedTime);
            view.requestLayout();
        }
        // The view only goes at the last frame; a run cut short leaves it visible with its margin
        // pulled up.
        if (interpolatedTime >= 1.0f) {
            view.setVisibility(View.GONE);
        }
    }
}
