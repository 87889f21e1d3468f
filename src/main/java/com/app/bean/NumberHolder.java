/*
 * Carries one int number, fixed at construction and read through getNumber.
 */
package com.app.bean;

public class NumberHolder {
    private int number;
    public NumberHolder(int number){
        this.number = number;
    }
    public int getNumber(){
        return number;
    }
}
