/*
 * Vertical ticker that shows a list of HTML strings inside an inflated ScrollView and scrolls it
 * one pixel at a time, pausing whenever the offset is a multiple of the item height. setItems
 * fills the content layout, jumps to the last item and starts scrollRunnable on scrollHandler. The
 * runnable scrolls up to the top, then down until the last child's bottom is visible, and reposts
 * itself each time. The view starts GONE and is shown only when at least one item renders; the
 * loop restarts on attach and stops on detach.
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

public class BuyServiceRollView extends RelativeLayout {

    private LinearLayout contentLayout;
    private ScrollView scrollView;
    private Context context;
    private int itemHeight = 20;
    /**
     * Initially -1, so the first loop scrolls up from the last item toward the top.
     */
    private int scrollDirection = -1;// -1:up 1:down
    private int scrollStep = 1;
    private int fastDelay = 20;
    private int pauseDelay = 3000;
    private Handler scrollHandler = null;
    /**
     * Runs on the looper of the thread that created scrollHandler.
     */
    private Runnable scrollRunnable = new Runnable() {

        public void run() {
            if (scrollView == null) {
                scrollView = (ScrollView) findViewById(R.id.scroll_view);
            }
            if (contentLayout == null || scrollView == null)
                return;

            if (scrollHandler == null) {
                scrollHandler = new Handler();
            }
            try {

                if (scrollDirection == -1)
                {
                    scrollView.scrollBy(0, scrollStep * -1);

                    if (scrollView.getScrollY() == 0) {
                        scrollDirection = 1;
                    }
                }
                else
                {
                    scrollView.scrollBy(0, scrollStep * 1);
                    try {
                        // Reverses when the viewport bottom reaches the last child's bottom; with
                        // no children, the lookup throws and the exception is ignored.
                        if (scrollView.getScrollY()
                                + scrollView.getHeight()
                                >= contentLayout.getChildAt(contentLayout
                                .getChildCount() - 1).getBottom()) {
                            scrollDirection = -1;
                        }
                    } catch (Exception ignored) {
                    }
                }

                // With itemHeight 20, scrollY 40 waits 3000 ms and 41 waits 20 ms, so an item
                // slides by in about 20 quick steps and then rests.
                if (scrollView.getScrollY() % itemHeight == 0) {
                    scrollHandler.postDelayed(this, pauseDelay);
                } else {
                    scrollHandler.postDelayed(this, fastDelay);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public BuyServiceRollView(Context context) {
        super(context);
        setup(context);
    }

    public BuyServiceRollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public BuyServiceRollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    private void setup(Context context) {
        this.context = context;
        this.setVisibility(View.GONE);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the XML root's layout params are not applied when it is
        // added.
        View view = inflater.inflate(
                R.layout.buy_service_roll_layout, null,
                false);
        addView(view);
    }

    public void setItems(List<String> items) {

        LayoutInflater inflater = LayoutInflater.from(context);

        if (scrollHandler == null) {
            scrollHandler = new Handler();
        }
        int contentCount = 0;
        // Null, empty, or all-empty lists hide the view and cancel the scroll handler.
        if (items != null && ((contentCount = items.size()) > 0)) {

            itemHeight = (int) this.getResources().getDimension(
                    R.dimen.push_setting_20dp);

            contentLayout = (LinearLayout) findViewById(R.id.mbx_contnet);
            contentLayout.removeAllViews();

            for (int i = 0; i < contentCount; i++) {
                String url = items.get(i);
                if (StringUtils.isEmpty(url))
                    continue;
                LinearLayout item = (LinearLayout) inflater.inflate(
                        R.layout.buy_service_roll_item, null);
                // Each item keeps its raw string as its tag.
                item.setTag(url);
                TextView htmlTv = (TextView) item
                        .findViewById(R.id.head_menu_text);

                if (!StringUtils.isEmpty(url)) {
                    htmlTv.setText(Html.fromHtml(url));
                } else {
                    continue;
                }

                contentLayout.addView(item);

            }
            final int childCount = contentLayout.getChildCount();
            if (childCount > 0) {
                scrollView = (ScrollView) findViewById(R.id.scroll_view);
                scrollView.setVerticalScrollBarEnabled(false);

                scrollView.post(new Runnable() {
                    @Override
                    public void run() {

                        // Posted so scrolling happens after layout; 4 items of height 20 start at
                        // 60, showing the last item, and clearing pending callbacks keeps only one
                        // loop running.
                        final int scrollY = ( childCount - 1 ) * itemHeight;
                        scrollView.scrollTo(0, scrollY);
                        scrollHandler.removeCallbacksAndMessages(null);
                        scrollHandler.post(scrollRunnable);
                    }
                });




                // Only GONE becomes VISIBLE; an INVISIBLE state set by the caller is left in
                // place.
                if (this.getVisibility() != View.INVISIBLE) {
                    setVisibility(View.VISIBLE);
                }
                return;
            }
        }
        scrollHandler.removeCallbacksAndMessages(null);
        setVisibility((View.GONE));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the loop only when items exist and the view is not GONE, removing any pending
        // run first so that two loops never overlap.
        if (scrollHandler != null && contentLayout != null && contentLayout.getChildCount() > 0
                && getVisibility() != View.GONE) {
            scrollHandler.removeCallbacksAndMessages(null);
            scrollHandler.post(scrollRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting loop while the view is detached.
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

}
