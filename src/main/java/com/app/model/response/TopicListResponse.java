/*
 * Wraps a List of TopicModel entries for one page; the setter stores the reference without
 * copying.
 */
package com.app.model.response;

import com.app.model.TopicModel;

import java.util.List;

/**
 * A page of dynamic topics.
 */
public class TopicListResponse {
	private List<TopicModel> topicList;

	public List<TopicModel> getTopicList() {
		return topicList;
	}

	public void setTopicList(List<TopicModel> topicList) {
		this.topicList = topicList;
	}
}
