/*
 * Carries a name string in a public, mutable field set by the constructor.
 */
package com.app.bean;

public class NameHolder {

    public String name;
    public NameHolder(String name){
        this.name =name;
    }
}
