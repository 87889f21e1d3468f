package com.app.bean;

/**
 * A follow was added (change type 1) or removed (0).
 */
public class FollowChangeEvent {

    /**
     * 1 when a follow was added, 0 when removed.
     */
    private int changeType;

    public FollowChangeEvent(int changeType) {
        this.changeType = changeType;
    }

    public int getChangeType() {
        return changeType;
    }
}
