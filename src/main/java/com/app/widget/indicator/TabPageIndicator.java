/*
 * Keeps a horizontal row of TextView tabs in step with a ViewPager. setViewPager makes the
 * indicator the pager's page-change listener and builds the tabs through notifyDataSetChanged.
 * Each tab's tag holds its page index, which the shared click listener hands to the pager.
 * Selection comes back through onPageSelected into selectTab, which recolours the tabs and scrolls
 * the chosen one toward the centre. setViewPager must run before setCurrentItem or
 * notifyDataSetChanged, since both read the pager with no null check.
 */
package com.app.widget.indicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs bound to a ViewPager: one tab per page, titled with the adapter's page title.
 * Tapping a tab shows its page; the selected tab follows the pager. The indicator takes the
 * pager's page-change listener slot and passes every event on to the listener set here.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int TAB_TEXT_COLOR = Color.parseColor("#999999");
    private static final int TAB_SELECTED_TEXT_COLOR = Color.parseColor("#333333");
    private static final int TAB_PADDING_DP = 12;

    /**
     * The scroll view's only child. Every child of it is a TextView made in notifyDataSetChanged,
     * which the cast in selectTab relies on.
     */
    private final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;

    /**
     * Shared by every tab; the tag is the boxed page index. Changing the pager's page triggers
     * onPageSelected, which updates the tab colours.
     */
    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            viewPager.setCurrentItem((Integer) view.getTag());
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the row to the view's width when the tabs are narrower, so the
        // weighted tabs can share the full width.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Binds the pager (which must have its adapter) and builds one tab per page. */
    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns early and does not rebuild the tabs.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // Clears the old pager's listener slot so it no longer drives this indicator.
            viewPager.setOnPageChangeListener(null);
        }
        // notifyDataSetChanged reads the adapter without a null check, so a pager without an
        // adapter is refused here.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Binds the pager and shows the page at initialPosition. */
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        // Reads the index back from the pager rather than using item, because ViewPager clamps
        // out-of-range values; for example, 7 on a 3-page adapter selects tab 2.
        selectTab(viewPager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Builds the tabs again from the adapter's pages and titles. */
    public void notifyDataSetChanged() {
        // The tabs are rebuilt from scratch each time, so their count and titles always match the
        // adapter's current pages.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAB_PADDING_DP,
                getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setTag(i);
            // A null page title becomes an empty tab.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(tabClickListener);
            // Width 0 with weight 1 splits the row equally among all the tabs.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(viewPager.getCurrentItem());
        requestLayout();
    }

    private void selectTab(int item) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            boolean selected = i == item;
            tab.setSelected(selected);
            tab.setTextColor(selected ? TAB_SELECTED_TEXT_COLOR : TAB_TEXT_COLOR);
        }
        // getChildAt returns null for an index outside the row, for example when there are no
        // tabs, and then no scroll happens.
        View selectedTab = tabLayout.getChildAt(item);
        if (selectedTab != null) {
            // Centres the tab. With a 400 px wide view and a 100 px tab at left 500, the target is
            // 500 - 150 = 350. HorizontalScrollView clamps targets that are below zero or past the
            // end.
            smoothScrollTo(selectedTab.getLeft() - (getWidth() - selectedTab.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tabs are updated before the outside listener hears of the new page.
        selectTab(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }
}
