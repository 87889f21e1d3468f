/*
 * Carries a text string in a public field set by the constructor.
 */
package com.app.bean;

public class TextHolder {

    public String text;
    public TextHolder(String text){
        this.text = text;
    }
}
