/*
 * Carries one ArrayList of NearbyUser; it is null until setListUser runs, and the setter stores
 * the list without copying.
 */
package com.app.model.response;

import com.app.model.NearbyUser;

import java.util.ArrayList;

/**
 * Users near me.
 */
public class GetNearbyUserResponse {
	private ArrayList<NearbyUser> listUser;

	public ArrayList<NearbyUser> getListUser() {
		return listUser;
	}

	public void setListUser(ArrayList<NearbyUser> listUser) {
		this.listUser = listUser;
	}
}
