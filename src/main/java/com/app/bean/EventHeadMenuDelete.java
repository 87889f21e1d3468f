package com.app.bean;

/**
 * Posted after the head-menu rows of one type were deleted.
 */
public class EventHeadMenuDelete {

    /**
     * Head-menu type whose rows were removed.
     */
    public int type;

    public EventHeadMenuDelete(int type) {
        this.type = type;
    }
}
