package com.app.bean;

/**
 * Stores a flag that has no getter.
 */
public class StatusFlagHolder {
    public StatusFlagHolder(boolean flag){
        this.enabled = flag;
    }
    private boolean enabled;
}
