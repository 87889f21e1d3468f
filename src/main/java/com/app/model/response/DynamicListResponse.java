/*
 * Holds a list of DynamicTopic items under dynamicList, with a plain getter and setter.
 */
package com.app.model.response;

import com.app.model.DynamicTopic;

import java.util.List;

public class DynamicListResponse {

	private List<DynamicTopic> dynamicList;

	public List<DynamicTopic> getDynamicList() {
		return dynamicList;
	}

	public void setDynamicList(List<DynamicTopic> dynamicList) {
		this.dynamicList = dynamicList;
	}

}
