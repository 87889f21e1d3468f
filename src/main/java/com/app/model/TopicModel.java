/*
 * Holds a topic's id, title and image link as strings in a serializable bean; each accessor stores
 * or returns the value unchanged, and each field is null until set.
 */
package com.app.model;

import java.io.Serializable;

/**
 * A dynamic topic.
 */
public class TopicModel implements Serializable {
	private static final long serialVersionUID = 3130421055945391664L;
	private String topicId;
	private String topicTitle;
	private String imageUrl;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
