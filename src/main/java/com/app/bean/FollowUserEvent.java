package com.app.bean;

/**
 * The current user followed (true) or unfollowed (false) the user with this id.
 */
public class FollowUserEvent {

    /**
     * Id of the user followed or unfollowed.
     */
    private String userId;
    private boolean follow;

    public FollowUserEvent(String userId, boolean follow) {
        this.userId = userId;
        this.follow = follow;
    }
}
