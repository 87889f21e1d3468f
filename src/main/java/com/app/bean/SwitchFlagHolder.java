/*
 * Stores one boolean flag passed to the constructor, with no accessor declared.
 */
package com.app.bean;

public class SwitchFlagHolder {
    private boolean enabled = false;
    public SwitchFlagHolder(boolean flag){
        this.enabled = flag;
    }
}
