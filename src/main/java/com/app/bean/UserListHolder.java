/*
 * Carries a list of UserBase entries; getUsers returns the same list reference the constructor
 * received.
 */
package com.app.bean;

import com.app.model.UserBase;

import java.util.List;

public class UserListHolder {
    private List<UserBase> users;
    public UserListHolder (List<UserBase> users){
        this.users = users;
    }
    public List<UserBase> getUsers(){
        return this.users;
    }
}
