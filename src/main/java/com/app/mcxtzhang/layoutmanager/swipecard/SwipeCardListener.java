package com.app.mcxtzhang.layoutmanager.swipecard;

/**
 * Reports what happens to the top card of the stack (see CardSwipeCallback).
 */
public interface SwipeCardListener {
    /**
     * The top card was swiped out to the left. position is its place in the list before removal.
     */
    void onCardLeft(Object item, int position);

    /**
     * The top card was swiped out to the right.
     */
    void onCardRight(Object item, int position);

    /**
     * The user started to swipe the top card; status is the value last given to
     * CardSwipeCallback.setStatus (only 1 lets the card go).
     */
    void onCardSlide(int status);
}
