/*
 * Carries a single int count, fixed when the object is built.
 */
package com.app.bean;

public class CountHolder {
    private int count;
    public CountHolder(int count){
        this.count = count;
    }
}
