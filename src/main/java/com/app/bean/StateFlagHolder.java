/*
 * Exposes one enabled flag. Nothing in the class assigns it, so getEnabled returns false.
 */
package com.app.bean;

public class StateFlagHolder {
    private boolean enabled ;
    public boolean getEnabled(){
        return  enabled;
    }
}
