package com.app.model;

/**
 * A dynamic in a topic or user list: a Dynamic with its comment count.
 */
public class DynamicTopic extends Dynamic {
	/**
	 * Versions the serialized form of this subclass's own field.
	 */
	private static final long serialVersionUID = 4623866452706732215L;
	/** 评论数 */
	private int commentCount;

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
}
