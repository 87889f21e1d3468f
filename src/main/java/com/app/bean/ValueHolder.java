/*
 * Carries one int value, fixed at construction and read through getValue.
 */
package com.app.bean;

public class ValueHolder {
    private int value = 0 ;
    public int  getValue(){
        return  value;
    }
    public ValueHolder(int value){
        this.value = value ;
    }
}
