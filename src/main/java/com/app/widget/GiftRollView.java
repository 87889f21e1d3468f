/*
 * Shows a vertically auto-scrolling list of HTML-formatted text rows that moves back and forth
 * between its last and first rows, pausing whenever a row lines up with the top. setItems rebuilds
 * the rows, starts the view at its last row and kicks off scrollRunnable, which reposts itself on
 * the shared handler every few milliseconds. onAttachedToWindow and onDetachedFromWindow restart
 * and stop that self-posting loop. The scroll direction and the handler are state shared by all
 * three. The view starts GONE and stays GONE until setItems adds at least one row.
 */
package com.app.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.R;
import com.base.util.text.StringUtils;

import java.util.List;

public class GiftRollView extends RelativeLayout {
    private Context context;
    /**
     * Replaced in setItems by the push_setting_30dp dimension; it sets the starting offset and the
     * pause spacing, so the list rests every itemHeight pixels.
     */
    private int itemHeight = 30;// 每一项的高度
    private LinearLayout listContainer;
    private ScrollView scrollView;
    // 滚动方向 控制向上或者向下滚动-1 DOWN 1 UP
    private int scrollDirection = -1;
    // 下面是设置滚动速度
    private int scrollStep = 1;
    /**
     * Moving means 1 px every 30 ms; an aligned row holds for 1000 ms.
     */
    private int scrollDelay = 30;
    private int pauseDelay = 1000;

    /**
     * Created lazily in setItems, so it binds to the looper of the thread calling setItems; until
     * then the attach hook does nothing.
     */
    private Handler handler = null;

    public GiftRollView(Context context) {
        super(context);
        initView(context);
    }

    public GiftRollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftRollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Hidden until setItems finds at least one non-empty string.
        setVisibility(GONE);
        View view = LayoutInflater.from(context).inflate(R.layout.gift_roll_layout, null,
                false);
        addView(view);
    }

    public void setItems(List<String> listString) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (handler == null) {
            handler = new Handler();
        }
        if (listString != null) {
            final int size = listString.size();
            if (size > 0) {
                itemHeight = (int) getResources().getDimension(R.dimen.push_setting_30dp);
                listContainer = (LinearLayout) findViewById(R.id.mbx_contnet);
                // Old rows are dropped, so repeated calls replace the list rather than append to
                // it.
                listContainer.removeAllViews();
                for (int i = 0; i < size; i++) {
                    final String item = listString.get(i);
                    // Null or empty strings produce no row, so childCount can be smaller than
                    // size.
                    if (StringUtils.isEmpty(item)) {
                        continue;
                    }
                    LinearLayout linearLayout = (LinearLayout) inflater.inflate(
                            R.layout.gift_roll_item, null);
                    linearLayout.setTag(item);

                    TextView messageTextView = (TextView) linearLayout
                            .findViewById(R.id.head_menu_text);
                    if (!StringUtils.isEmpty(item)) {
                        messageTextView.setText(Html.fromHtml(item));
                        listContainer.addView(linearLayout);
                    }
                }
                final int childCount = listContainer.getChildCount();
                if (childCount > 0) {
                    scrollView = (ScrollView) findViewById(R.id.scroll_view);
                    scrollView.setVerticalScrollBarEnabled(false);
                    // Posted to the ScrollView so the offset is applied after layout, once rows
                    // have heights; e.g. 4 rows of 30 px start at scrollY 90, showing the last
                    // row.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            int offset = (childCount - 1) * itemHeight;
                            scrollView.scrollTo(0, offset);

                            // Clears any earlier loop so only one chain of scrollRunnable runs
                            // after a refresh.
                            handler.removeCallbacksAndMessages(null);
                            handler.post(scrollRunnable);

                        }
                    });
                    // A view set INVISIBLE by its owner stays invisible; only GONE becomes
                    // VISIBLE.
                    if (getVisibility() != View.INVISIBLE) {
                        setVisibility(View.VISIBLE);
                    }
                    return;
                }
            }
        }
        // Reached for a null list, an empty list or all-empty strings: stops the loop and hides
        // the view.
        handler.removeCallbacks(scrollRunnable);
        setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only when rows exist and the view is not GONE; removing first avoids a second
        // parallel loop.
        if (handler != null && listContainer != null && listContainer.getChildCount() > 0
                && getVisibility() != View.GONE) {
            handler.removeCallbacks(scrollRunnable);
            handler.post(scrollRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacks(scrollRunnable);
        }
    }

    /** 滚动任务 **/
    private Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            if (scrollView == null) {
                scrollView = (ScrollView) findViewById(R.id.scroll_view);
            }
            if (listContainer != null && scrollView != null) {
                if (handler == null) {
                    handler = new Handler();
                }
                try {
                    // Moving toward scrollY 0; reaching it flips the direction.
                    if (scrollDirection == -1) {
                        scrollView.scrollBy(0, scrollStep * -1);
                        if (scrollView.getScrollY() == 0) {
                            scrollDirection = 1;
                        }
                    } else {
                        scrollView.scrollBy(0, scrollStep * 1);
                        try {
                            // Flips once the visible window's bottom reaches the last row's
                            // bottom, the end of the content.
                            if (scrollView.getScrollY() + scrollView.getHeight() >= listContainer
                                    .getChildAt(listContainer.getChildCount() - 1).getBottom()) {
                                scrollDirection = -1;
                            }
                        } catch (Exception e) {
                            // 列表为空时 getChildAt 返回 null
                        }
                    }
                    // With 30 px rows, starting at 90 it steps to 89, 88 and so on every 30 ms,
                    // and waits 1000 ms at 60, 30 and 0.
                    if (scrollView.getScrollY() % itemHeight == 0) {
                        handler.postDelayed(this, pauseDelay);// 注入自实例
                    } else {
                        handler.postDelayed(this, scrollDelay);// 注入自实例
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
