/*
 * Flow layout that places children left to right and wraps to a new row when the next one would
 * pass the width. onMeasure measures each child unconstrained and adds up rows into a height.
 * onLayout reuses those measured sizes with the same wrap rule to place the children. Row pitch
 * uses the current child's height, so rows line up only when all children share one height.
 */
package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.app.R;

public class AutoChangeLinesViewGroup extends ViewGroup {

    /**
     * Static, so the values read by the most recently constructed instance apply to every
     * instance.
     */
    private static int horizontalGap = 10;
    private static int verticalGap = 10;

    public AutoChangeLinesViewGroup(Context context) {
        super(context);
        readDimensions(context);
    }

    public AutoChangeLinesViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        readDimensions(context);
    }

    public AutoChangeLinesViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readDimensions(context);
    }

    private void readDimensions(Context context) {
        horizontalGap=(int)context.getResources().getDimension(R.dimen.nearby_releasse_thtem_tag_height);
        verticalGap=(int)context.getResources().getDimension(R.dimen.nearby_releasse_thtem_tag_width);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int width = 0;
        int lineNumber = 0;

        for (int i = 0; i < count; i++) {
            final View child = this.getChildAt(i);
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            width = width + childWidth + horizontalGap;
            // Each row's bottom is (row + 1) × (childHeight + verticalGap); with height 40 and gap
            // 10, row 0 spans 10 to 50 and row 1 spans 60 to 100.
            int height = lineNumber * (childHeight + verticalGap) + childHeight +verticalGap;

            // Width 300 with 100-wide children and gap 10: running widths 110 and 220 fit, placing
            // children at x 0 and 110, while 330 overflows and the third child wraps to x 0.
            if (width > this.getWidth()) {
                width = horizontalGap + childWidth;
                // A child wider than the group is cut to end at the group width minus the gap; if
                // this is the first child, row 0 stays empty.
                if(width>this.getWidth()) {
                    width=this.getWidth();
                }
                lineNumber++;
                height = lineNumber * (childHeight + verticalGap) + childHeight+verticalGap;
                child.layout(0, height - childHeight, width - horizontalGap, height);
            } else {
                child.layout(width - childWidth - horizontalGap, height - childHeight, width - horizontalGap,
                        height);
            }

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int containerSpecWidth=MeasureSpec.getSize(widthMeasureSpec);
        int containerSpecHeight=MeasureSpec.getSize(heightMeasureSpec);
        // With both sizes known and the height not unspecified, children are measured
        // unconstrained and the group takes the given sizes.
        if(containerSpecHeight>0&&containerSpecWidth>0&&MeasureSpec.getMode(heightMeasureSpec)!=MeasureSpec.UNSPECIFIED) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(containerSpecWidth, containerSpecHeight);
            return;
        }

        final int count = getChildCount();
        // Under an UNSPECIFIED width this size may be 0, in which case every child wraps onto its
        // own row.
        int controlMaxWidth = containerSpecWidth;
        int width = 0;
        int height = 0;
        int lineNumber = 0;

        for (int i = 0; i < count; i++) {
            final View child = this.getChildAt(i);

            // Children are measured here unconstrained, so onLayout relies on the sizes from this
            // pass.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED));
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            width = width + childWidth + horizontalGap;
            height = lineNumber * (childHeight + verticalGap) + childHeight + verticalGap;

            if (width > controlMaxWidth) {
                width = horizontalGap + childWidth;
                if(width>controlMaxWidth) {
                    width = controlMaxWidth;
                }
                lineNumber++;
                height = lineNumber * (childHeight + verticalGap) + childHeight + verticalGap;
            }

        }

        // The default measure runs first, so the computed dimension set after it is kept.
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        // The height is the bottom of the last child's row, or 0 when there are no children.
        setMeasuredDimension(controlMaxWidth,height);
    }
}
