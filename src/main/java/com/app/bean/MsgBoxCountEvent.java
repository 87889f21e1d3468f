package com.app.bean;

/**
 * Number of unread message boxes, for the badges.
 */
public class MsgBoxCountEvent {

    /**
     * Count of boxes with at least one unread message.
     */
    private int count;

    public MsgBoxCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
