/*
 * Holds a text label, a Boolean flag that stays null unless a flag constructor sets it, and an
 * extra flag that defaults to false.
 */
package com.app.bean;

public class OptionHolder {

    private  String text;
    private  Boolean boxedFlag;
    private  boolean extraFlag = false;
    private  boolean defaultFlag = true ;


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean getExtraFlag() {
        return extraFlag;
    }


    public Boolean getBoxedFlag() {
        return boxedFlag;
    }



        public  OptionHolder(){

   }

    public  OptionHolder(Boolean flag,boolean  extra){
        boxedFlag =flag;
        extraFlag = extra;
    }

    /**
     * Sets only the boxed flag; extraFlag keeps its false default.
     */
    public  OptionHolder(boolean flag){
        boxedFlag =flag;
    }

}
