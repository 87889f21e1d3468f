/*
 * Carries one boolean flag, set at construction and read through getEnabled.
 */
package com.app.bean;

public class ToggleFlagHolder {
    private boolean enabled ;
    public boolean getEnabled(){
        return  enabled;
    }
    public ToggleFlagHolder(boolean flag){
        this.enabled = flag;
    }
}
