/*
 * Holds one ArrayList of SeeMe visitor entries; the field is null until setListSeeMe stores a
 * list.
 */
package com.app.model.response;

import com.app.model.SeeMe;

import java.util.ArrayList;

/**
 * A page of my visitors.
 */
public class GetSeeMeListResponse {
	private ArrayList<SeeMe> listSeeMe;

	public ArrayList<SeeMe> getListSeeMe() {
		return listSeeMe;
	}

	public void setListSeeMe(ArrayList<SeeMe> listSeeMe) {
		this.listSeeMe = listSeeMe;
	}
}
