package com.app.mcxtzhang.layoutmanager.swipecard;

/**
 * Told when only one card is left in the stack, so more can be loaded.
 */
public interface CardCeaseListener {
    /**
     * Called from onSwiped when a removal leaves exactly one card.
     */
    void ceasePosition();
}
