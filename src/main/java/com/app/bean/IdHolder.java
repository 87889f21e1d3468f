/*
 * Carries one int id, fixed at construction and read through getId.
 */
package com.app.bean;

public class IdHolder {
    private  int id;
    public  IdHolder(int id){
        this.id = id;
    }
    public  int getId(){
        return  id;
    }
}
