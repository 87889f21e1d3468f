/*
 * Serializable holder for one comment: its id, the commenting UserBase, the text, a time string
 * and an isOpen string, each replaced directly by its setter.
 */
package com.app.model;

import java.io.Serializable;

/**
 * 动态评论实体
 */
public class DynamicComment implements Serializable {

	// 评论ID
	private String commentId;
	// 评论人员信息
	private UserBase userBase;
	// 评论内容
	private String content;
	// 评论时间
	private String addTime;
	// 是否是公开回复
	private String isOpen;

	/**
	 * This is the only constructor, so any code creating a DynamicComment must supply all five
	 * values, passing null where one is unknown.
	 */
	public DynamicComment(String commentId, UserBase userBase, String content,
			String addTime, String isOpen) {
		this.commentId = commentId;
		this.userBase = userBase;
		this.content = content;
		this.addTime = addTime;
		this.isOpen = isOpen;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public UserBase getUserBase() {
		return userBase;
	}

	public void setUserBase(UserBase userBase) {
		this.userBase = userBase;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	/**
	 * isOpen is kept as a String rather than a boolean, so callers compare string values.
	 */
	public String getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}

}
