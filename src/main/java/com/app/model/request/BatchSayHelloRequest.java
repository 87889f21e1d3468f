/*
 * Carries one batch greeting as a type code and two lists of strings, one of user ids and one of
 * distances.
 */
package com.app.model.request;

import java.util.ArrayList;

/**
 * Greets several users at once.
 */
public class BatchSayHelloRequest {
	/** 类型 2附近 3一键 */
	private int type;
	/** 用户id */
	private ArrayList<String> listUid;
	/** 距离 */
	private ArrayList<String> listDistance;

	public BatchSayHelloRequest() {
		super();
	}

	/**
	 * Both lists are kept as given, without copies, and nothing checks that they have the same
	 * length.
	 */
	public BatchSayHelloRequest(int type, ArrayList<String> listUid, ArrayList<String> listDistance) {
		super();
		this.type = type;
		this.listUid = listUid;
		this.listDistance = listDistance;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ArrayList<String> getListUid() {
		return listUid;
	}

	public void setListUid(ArrayList<String> listUid) {
		this.listUid = listUid;
	}

	public ArrayList<String> getListDistance() {
		return listDistance;
	}

	public void setListDistance(ArrayList<String> listDistance) {
		this.listDistance = listDistance;
	}
}
