/*
 * Carries one boolean flag, set at construction and read through getEnabled.
 */
package com.app.bean;

public class BooleanFlagHolder {
    private boolean enabled;
    public  boolean getEnabled(){
        return  enabled;
    }
    public BooleanFlagHolder(boolean enabled){
        this.enabled = enabled ;
    }
}
