/*
 * Holds a count, a boolean flag and a label. The three-argument constructor sets all of them; the
 * no-argument form leaves them at 0, false and null.
 */
package com.app.bean;

public class CountLabelHolder {

    private int count;
    private boolean flag;
    private String label;
    public int getCount(){
        return  count;
    }
    public String getLabel()
    {
        return label ;
    }
    public boolean getFlag()
    {
        return flag;
    }
    public CountLabelHolder(boolean flag , String label ,int count)
    {
        this.count =count;
        this.flag =flag;
        this.label = label;
    }
    public  CountLabelHolder(){

    }
}
