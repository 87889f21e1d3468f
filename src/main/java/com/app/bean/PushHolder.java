/*
 * Carries one Push object, fixed at construction and returned by getPush.
 */
package com.app.bean;

import com.app.model.Push;

public class PushHolder {
    private Push push;
    public PushHolder(Push push){
        this.push = push;
    }
    public Push getPush(){
        return   push;
    }
}
