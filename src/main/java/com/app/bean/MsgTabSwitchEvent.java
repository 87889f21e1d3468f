package com.app.bean;

/**
 * Switches the message tabs to the given index; a negative index means the current tab.
 */
public class MsgTabSwitchEvent {

    /**
     * Whether the tabs should switch at all. The tab index is read alongside it.
     */
    private boolean switchTab;
    private int tabIndex;

    public MsgTabSwitchEvent(boolean switchTab, int tabIndex) {
        this.switchTab = switchTab;
        this.tabIndex = tabIndex;
    }

    public boolean isSwitchTab() {
        return switchTab;
    }

    public int getTabIndex() {
        return tabIndex;
    }
}
