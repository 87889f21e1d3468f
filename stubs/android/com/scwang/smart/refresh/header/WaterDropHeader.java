/*
 * Stand-in for SmartRefreshLayout's com.scwang.smart.refresh.header.WaterDropHeader, which is not
 * published for SmartRefreshLayout 2.x (the served kernel is 2.0.5). A refresh header for the
 * served kernel: a drop that hangs from the top and stretches as the list is pulled, and turns
 * into a spinning ring while refreshing.
 */
package com.scwang.smart.refresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

public class WaterDropHeader extends SimpleComponent implements RefreshHeader {

    private final Paint mDropPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRingBounds = new RectF();
    private final float mRadius;
    /** How far the list is pulled down, in pixels. */
    private int mOffset;
    private boolean mRefreshing;
    private float mRingAngle;

    public WaterDropHeader(Context context) {
        super(context, null, 0);
        // The header stays behind the list, which slides down to show it from its top.
        mSpinnerStyle = SpinnerStyle.FixedBehind;
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 14 * density;
        mDropPaint.setColor(Color.GRAY);
        mRingPaint.setColor(Color.GRAY);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(3 * density);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        mOffset = offset;
        invalidate();
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState,
            @NonNull RefreshState newState) {
        mRefreshing = newState == RefreshState.Refreshing;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float top = mRadius / 2;
        if (mRefreshing) {
            float cy = top + mRadius;
            mRingBounds.set(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius);
            canvas.drawArc(mRingBounds, mRingAngle, 270, false, mRingPaint);
            mRingAngle = (mRingAngle + 8) % 360;
            postInvalidateOnAnimation();
            return;
        }
        if (mOffset <= 0) {
            return;
        }
        // The head keeps its size; the tail shrinks and falls as the pull grows.
        float stretch = Math.max(0, mOffset - top - 2 * mRadius);
        float headY = top + mRadius;
        float tailRadius = mRadius * Math.max(0.3f, 1 - stretch / (4 * mRadius));
        float tailY = headY + stretch;
        mPath.reset();
        mPath.moveTo(cx - mRadius, headY);
        mPath.quadTo(cx - tailRadius, (headY + tailY) / 2, cx - tailRadius, tailY);
        mPath.lineTo(cx + tailRadius, tailY);
        mPath.quadTo(cx + tailRadius, (headY + tailY) / 2, cx + mRadius, headY);
        mPath.close();
        canvas.drawPath(mPath, mDropPaint);
        canvas.drawCircle(cx, headY, mRadius, mDropPaint);
        canvas.drawCircle(cx, tailY, tailRadius, mDropPaint);
    }
}
