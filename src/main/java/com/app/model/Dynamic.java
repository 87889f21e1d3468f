/*
 * Serializable data holder for one Dynamic post. It keeps the id, the publishing UserBase, and the
 * image URL, title, user type and publish time as strings. It also keeps a praise count, two int
 * flags about the current user, and lists of praising users and DynamicComment objects. Every
 * accessor reads or replaces one field directly, with no validation and no derived values.
 */
package com.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 动态实体
 */
public class Dynamic implements Serializable {

	// 动态ID
	private String dynamicId;
	// 发表动态人员信息
	private UserBase publishUser;
	// 图片
	private String imageUrl;
	// 标题
	private String topicTitle;
	// 用户类型
	private String userType;
	// 发表时间
	private String publishTime;
	// 赞个数
	private int praiseCount;
	// 是否点赞（当前用户对动态的点赞标识）
	private int isPraise;
	// 遇见他（当前用户对该动态的打招呼标识）
	private int isSayHello;
	// 点赞人员集合
	private List<UserBase> praiseUserList;
	// 动态评论集合
	private List<DynamicComment> commentList;

	/**
	 * Leaves every reference field null and every int at 0, so code that fills the object through
	 * setters must not assume the lists exist.
	 */
	public Dynamic() {
	}

	/**
	 * Stores each argument as given, including both list references, so later changes the caller
	 * makes to those lists show through this object.
	 */
	public Dynamic(String dynamicId, UserBase publishUser, String imageUrl,
			String topicTitle, String userType, String publishTime,
			int praiseCount, int isPraise, int isSayHello,
			List<UserBase> praiseUserList, List<DynamicComment> commentList) {
		this.dynamicId = dynamicId;
		this.publishUser = publishUser;
		this.imageUrl = imageUrl;
		this.topicTitle = topicTitle;
		this.userType = userType;
		this.publishTime = publishTime;
		this.praiseCount = praiseCount;
		this.isPraise = isPraise;
		this.isSayHello = isSayHello;
		this.praiseUserList = praiseUserList;
		this.commentList = commentList;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public UserBase getPublishUser() {
		return publishUser;
	}

	public void setPublishUser(UserBase publishUser) {
		this.publishUser = publishUser;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	/**
	 * praiseCount is stored on its own; nothing here keeps it equal to the size of praiseUserList,
	 * so code that changes one must update the other itself.
	 */
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	/**
	 * isPraise is an int, not a boolean, and the getter returns whatever int was stored.
	 */
	public int getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}

	public int getIsSayHello() {
		return isSayHello;
	}

	public void setIsSayHello(int isSayHello) {
		this.isSayHello = isSayHello;
	}

	/**
	 * Returns the stored list itself, which may be null, so edits to it change this object's
	 * state.
	 */
	public List<UserBase> getPraiseUserList() {
		return praiseUserList;
	}

	public void setPraiseUserList(List<UserBase> praiseUserList) {
		this.praiseUserList = praiseUserList;
	}

	public List<DynamicComment> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<DynamicComment> commentList) {
		this.commentList = commentList;
	}

}
