/*
 * Draws five stars and lets touch set a mark. Sizes come from dp at construction, onMeasure asks
 * for exactly the row of stars plus padding, and onDraw paints each star grey and then repaints
 * its filled fraction in the "on" colour. onTouchEvent maps the touch x to a star number only when
 * a listener is set, and updates through setStarMark so the mark stays clamped and the view
 * redraws.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars showing a mark from 0 to 5. With a StarChangeListener set, tapping or
 * dragging over the bar sets the mark to the star touched (1 to 5).
 */
public class StarBar extends View {

    public interface StarChangeListener {
        void onStarChange(float mark);
    }

    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = Color.parseColor("#FFB400");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final int starSize;
    private final int spacing;
    private float starMark;
    private StarChangeListener listener;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2, stars are 48 px wide with 12 px gaps.
        starSize = (int) (24 * density);
        spacing = (int) (6 * density);
    }

    public void setStarMark(float mark) {
        // Clamps to 0..5, so 7 becomes 5 and -1 becomes 0. Fractions are kept and drawn as partly
        // filled stars.
        starMark = Math.max(0, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    public void setOnStarChangeListener(StarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 with no padding the width is 5 × 48 + 4 × 12 = 288 px. resolveSize then
        // lets the parent's measure spec limit or override it.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize + (STAR_COUNT - 1) * spacing;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + spacing);
            buildStar(left, getPaddingTop());
            paint.setColor(COLOR_OFF);
            canvas.drawPath(star, paint);
            // Mark 3.5 gives 1 for stars 0 to 2, 0.5 for star 3 (half filled) and a negative value
            // for star 4 (grey only).
            float filled = Math.min(1, starMark - i);
            if (filled > 0) {
                canvas.save();
                // The clip covers only the filled width. save and restore keep it from cutting the
                // next stars.
                canvas.clipRect(left, getPaddingTop(), left + starSize * filled, getPaddingTop() + starSize);
                paint.setColor(COLOR_ON);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the bar only displays the mark and leaves touches to the default View
        // handling.
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // With 48 px stars, 12 px gaps and no padding, x = 130 gives 130 / 60 = 2.16,
            // truncated to 2, plus 1 is star 3. A touch in a gap counts as the star before it.
            int index = (int) ((event.getX() - getPaddingLeft()) / (starSize + spacing)) + 1;
            // Touches left of the first star or past the last clamp to 1 or 5, so a touch can
            // never set 0.
            float mark = Math.max(1, Math.min(STAR_COUNT, index));
            // Dragging within one star changes nothing, so the listener is called once per new
            // star.
            if (mark != starMark) {
                setStarMark(mark);
                listener.onStarChange(mark);
            }
        }
        // Returning true keeps this view receiving the MOVE events of the gesture, which dragging
        // needs.
        return true;
    }

    /**
     * A five-pointed star filling the starSize square at (left, top).
     */
    private void buildStar(float left, float top) {
        // The one Path object is reused for every star, so it is cleared first.
        star.reset();
        float cx = left + starSize / 2f;
        float cy = top + starSize / 2f;
        float outer = starSize / 2f;
        // With an inner radius of 0.4 × outer, the star has five slim points.
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten vertices 36° apart alternate between outer and inner radius. They start at −90°,
            // so the first point is straight up.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = (i % 2 == 0) ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
