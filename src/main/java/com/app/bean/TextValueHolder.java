/*
 * Carries a public text field that is null until a caller assigns it.
 */
package com.app.bean;

public class TextValueHolder {

    public String text;
    public TextValueHolder(){
    }
}
