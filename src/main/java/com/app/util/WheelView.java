/*
 * A ScrollView with a vertical LinearLayout of fixed-height rows. One blank row pads each end, so
 * the first and last items can sit in the middle slot, and the view is forced to exactly three
 * rows high. Scroll offset y corresponds to item index y / rowHeight, with item i's row in the
 * middle when y = i × rowHeight. That mapping drives highlight during scrolling, the snap after
 * the finger lifts, and setSeletion.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: three rows are visible and the middle one is the selection. After a
 * scroll the wheel settles on the nearest row and reports it to the OnWheelViewListener.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int position, String item);
    }

    /** Rows shown above and below the selected one. */
    private static final int OFFSET = 1;
    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_NORMAL = Color.parseColor("#BBBBBB");

    private final LinearLayout rows;
    private final int rowHeight;
    private List<String> items = new ArrayList<String>();
    private OnWheelViewListener listener;

    /**
     * A fling keeps scrolling after the finger lifts. This check therefore re-posts itself every
     * 50 ms until two readings match, and only then snaps and reports.
     */
    private final Runnable settleCheck = new Runnable() {
        // -1 marks the first reading of a gesture, so the first run always waits one more
        // interval.
        private int lastY = -1;

        @Override
        public void run() {
            int y = getScrollY();
            if (y != lastY) {
                lastY = y;
                postDelayed(this, 50);
                return;
            }
            // Reset so the next gesture starts with a fresh first reading.
            lastY = -1;
            // At density 2 rowHeight is 80, so y = 130 gives 1.625, rounded to index 2. The snap
            // then scrolls to 160.
            int index = Math.round((float) y / rowHeight);
            // With an empty list, min gives -1 and max lifts it to 0. The view scrolls to 0 and
            // the isEmpty check then skips the listener.
            index = Math.max(0, Math.min(items.size() - 1, index));
            smoothScrollTo(0, index * rowHeight);
            if (listener != null && !items.isEmpty()) {
                listener.onSelected(index, items.get(index));
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The fixed row height used by every row and by all the index arithmetic.
        rowHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        setVerticalScrollBarEnabled(false);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setItems(List<String> items) {
        // The list is copied, so later changes to the caller's list do not touch the wheel.
        this.items = new ArrayList<String>(items);
        rows.removeAllViews();
        // Blank padding rows let item 0 reach the middle slot at scroll 0.
        for (int i = 0; i < OFFSET; i++) {
            rows.addView(createRow(""));
        }
        for (String item : this.items) {
            rows.addView(createRow(item));
        }
        for (int i = 0; i < OFFSET; i++) {
            rows.addView(createRow(""));
        }
        // Marks item 0 as the selected row after rebuilding.
        highlight(0);
    }

    /**
     * Selects the item at position (without calling the listener).
     */
    public void setSeletion(final int position) {
        // The scroll is posted, so it runs after pending layout. ScrollView clamps scrollTo to its
        // content, which has no height before the rows are laid out.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, position * rowHeight);
            }
        });
        // The highlight is applied at once, even though the scroll runs later.
        highlight(position);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored. At OFFSET 1 the wheel is always 3 × rowHeight tall.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(rowHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Recolours as the scroll moves. For example, t = 130 with rowHeight 80 highlights index
        // 2.
        highlight(Math.round((float) t / rowHeight));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Dropping any pending check keeps one settle chain per gesture.
            removeCallbacks(settleCheck);
            postDelayed(settleCheck, 50);
        }
        // The ScrollView still handles the drag and fling itself.
        return super.onTouchEvent(ev);
    }

    private TextView createRow(String text) {
        TextView row = new TextView(getContext());
        // Each row's height must equal rowHeight for the y / rowHeight mapping to hold.
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
        row.setGravity(Gravity.CENTER);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        row.setText(text);
        return row;
    }

    /**
     * Colours the row of the item at index as selected and the others as normal.
     */
    private void highlight(int index) {
        // Child i shows item i − OFFSET. The blank rows never match, because index + OFFSET is at
        // least 1 for any valid index.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((TextView) rows.getChildAt(i)).setTextColor(i == index + OFFSET ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
