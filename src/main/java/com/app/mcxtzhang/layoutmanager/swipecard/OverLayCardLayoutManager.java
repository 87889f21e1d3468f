package com.app.mcxtzhang.layoutmanager.swipecard;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the items out as a stack of cards centred in the RecyclerView: the last item is the top
 * card, and each card below it is a little smaller and lower (SwipeCardConfig).
 */
public class OverLayCardLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass rebuilds the stack from scratch; getViewForPosition reuses the scrapped
        // views.
        detachAndScrapAttachedViews(recycler);
        // With 10 items and MAX_SHOW_COUNT 4, positions 6 to 9 are laid out; with fewer than 4
        // items, layout starts at 0.
        int itemCount = getItemCount();
        // Bottom first, so the top card is added last and drawn (and touched) above the others
        int bottomPosition = Math.max(0, itemCount - SwipeCardConfig.MAX_SHOW_COUNT);
        for (int position = bottomPosition; position < itemCount; position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            // 0 for the top card; the lowest card takes the place of the one above it
            int level = Math.min(itemCount - 1 - position, SwipeCardConfig.MAX_SHOW_COUNT - 2);
            // Level 2 gives scale 0.9 and an offset of 2 * TRANS_Y_GAP. Position 6 of 10 is capped
            // at level 2, like position 7.
            view.setScaleX(1 - SwipeCardConfig.SCALE_GAP * level);
            view.setScaleY(1 - SwipeCardConfig.SCALE_GAP * level);
            view.setTranslationY(SwipeCardConfig.TRANS_Y_GAP * level);
        }
    }
}
