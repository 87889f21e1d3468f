/*
 * Carries one boolean flag, set at construction and read through getEnabled.
 */
package com.app.bean;

public class StatusFlagHolder {
    public StatusFlagHolder(boolean flag){
        this.enabled = flag;
    }
    private boolean enabled;
    public boolean getEnabled(){
        return  enabled;
    }
}
