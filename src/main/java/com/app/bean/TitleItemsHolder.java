/*
 * Exposes a title and a list of item strings through getters; the class itself never assigns
 * either field.
 */
package com.app.bean;

import java.util.ArrayList;

public class TitleItemsHolder {
    private String title;
    private ArrayList<String> items;
    public String getTitle(){
        return title;
    }
    public ArrayList<String> getItems(){
        return items;
    }
}
