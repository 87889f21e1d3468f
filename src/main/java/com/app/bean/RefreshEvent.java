package com.app.bean;

/**
 * The search conditions or the profile changed; true asks for a reload.
 */
public class RefreshEvent {

    private boolean refresh;

    public RefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }

    /**
     * Both aliases return the same flag as isRefresh.
     */
    public boolean isForceRefresh() {
        return isRefresh();
    }

    public boolean needRefresh() {
        return isRefresh();
    }
}
