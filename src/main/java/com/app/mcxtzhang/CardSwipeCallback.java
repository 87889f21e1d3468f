/*
 * Handles swipe gestures for a card stack. getSwipeDirs allows gestures only on the last adapter
 * position. The threshold and escape-velocity overrides decide whether releasing a card throws it
 * out. onSwiped then updates the shared list, refreshes the adapter and tells the listeners. The
 * list and adapter given to the constructor must hold the same data, because holder positions
 * index straight into the list. Listeners, card mode and status can be changed at any time, and
 * each gesture reads their current values.
 */
package com.app.mcxtzhang;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.app.mcxtzhang.layoutmanager.swipecard.CardCeaseListener;
import com.app.mcxtzhang.layoutmanager.swipecard.SwipeCardListener;

import java.util.List;

/**
 * Swipes the top card (the last item) of an OverLayCardLayoutManager stack left or right. A card
 * goes only while the status is 1; otherwise it springs back. The list is the adapter's own list.
 */
public class CardSwipeCallback extends ItemTouchHelper.SimpleCallback {
    private RecyclerView.Adapter mAdapter;
    private List mDatas;
    private SwipeCardListener mCardListener;
    private CardCeaseListener mCeaseListener;
    /** 1: a swiped card is removed from the list; otherwise it goes back under the stack */
    private int mCardMode;
    /** Only 1 lets a card be swiped out */
    private int mStatus = 1;

    public CardSwipeCallback(RecyclerView rv, RecyclerView.Adapter adapter, List datas) {
        // No drag directions; swipes are accepted both to the left and to the right.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        mAdapter = adapter;
        mDatas = datas;
    }

    public void setCardListener(SwipeCardListener cardListener) {
        mCardListener = cardListener;
    }

    public void setCeaseListener(CardCeaseListener ceaseListener) {
        mCeaseListener = ceaseListener;
    }

    public void setCardMode(int cardMode) {
        mCardMode = cardMode;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            RecyclerView.ViewHolder target) {
        // Returning false refuses every move, so cards are never reordered by dragging.
        return false;
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // With 5 items only adapter position 4, the top card, can be swiped; every lower card gets
        // 0 and ignores gestures.
        if (viewHolder.getAdapterPosition() != mAdapter.getItemCount() - 1) {
            return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && mCardListener != null) {
            mCardListener.onCardSlide(mStatus);
        }
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // Float.MAX_VALUE is a fraction no drag distance can reach, so a released card is never
        // counted as swiped.
        return mStatus == 1 ? super.getSwipeThreshold(viewHolder) : Float.MAX_VALUE;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // Likewise no fling is fast enough, so the card animates back to its place.
        return mStatus == 1 ? super.getSwipeEscapeVelocity(defaultValue) : Float.MAX_VALUE;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getLayoutPosition();
        // Layout position is read before removal, so listeners get the card's old index.
        Object item = mDatas.remove(position);
        // Outside mode 1 the card is moved to index 0, the bottom of the stack, so the list keeps
        // its size.
        if (mCardMode != 1) {
            mDatas.add(0, item);
        }
        // A full refresh is needed because every card's level in the stack changes.
        mAdapter.notifyDataSetChanged();
        if (mCardListener != null) {
            if (direction == ItemTouchHelper.LEFT) {
                mCardListener.onCardLeft(item, position);
            } else {
                mCardListener.onCardRight(item, position);
            }
        }
        // In mode 1 with 2 cards, one swipe leaves 1, so the cease listener fires.
        if (mCardMode == 1 && mDatas.size() == 1 && mCeaseListener != null) {
            mCeaseListener.ceasePosition();
        }
    }
}
