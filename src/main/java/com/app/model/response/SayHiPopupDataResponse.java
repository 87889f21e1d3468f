/*
 * Gives the say-hi popup a type code and the UserBase list to show; an unset type reads 0, the
 * nothing-to-show value.
 */
package com.app.model.response;

import com.app.model.UserBase;

import java.util.ArrayList;

/**
 * Users for the say-hi popup.
 */
public class SayHiPopupDataResponse {
	/** 0 nothing to show */
	private int type;
	private ArrayList<UserBase> listUser;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<UserBase> getListUser() {
		return listUser;
	}

	public void setListUser(ArrayList<UserBase> listUser) {
		this.listUser = listUser;
	}
}
