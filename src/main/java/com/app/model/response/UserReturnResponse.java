/*
 * Holds the result of a user-related call: a success flag and message, the User, a token and
 * session id, a user list, tag and template lists, an unread count, flags and a few strings. Each
 * value is only stored and returned through its accessors, with nothing computed or checked.
 */
package com.app.model.response;

import com.app.model.User;
import com.app.model.UserBase;

import java.util.ArrayList;

public class UserReturnResponse {
	/**
	 * Stored as an int and not a boolean, so any value can be kept. Nothing here restricts it to 0
	 * or 1.
	 */
	private int isSucceed;
	private String msg;
    /**
     * The setter keeps the caller's User object itself, so changes made to it elsewhere show up
     * here.
     */
    private User user;
    private String token;
    private String sessionId;
    /**
     * Stored and returned by reference, as are recallTags and leaveTemplates.
     */
    private ArrayList<UserBase> listUser;
    private int friendMsgUnreadNum;//好友消息总数
    private ArrayList<String> recallTags;
    private ArrayList<String> leaveTemplates;
    private int isShowUploadImg;//用户进入app后，Android弹出上传方式选择，为1标示这个用户第一次弹
    private String recommendUrl;//推荐页连接
    /**
     * Kept as a String, so it is never parsed or checked as a time here.
     */
    private String regTime;//游客注册时间
    private int auditReleaseFlag;//是否需要审核后公布头像连;0-不用，1-用
    private int powerRecommendFlag;//算法权重推荐开关,1 开启， 0 关闭
	/**
	 * A plain int with no unit stated in the code; callers must agree on how to read it.
	 */
	private int exposureBetweenTime;//曝光间隔时间

	public int getExposureBetweenTime() {
		return exposureBetweenTime;
	}

	public void setExposureBetweenTime(int exposureBetweenTime) {
		this.exposureBetweenTime = exposureBetweenTime;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	/**
	 * Returns the token exactly as set, or null if it was never set.
	 */
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ArrayList<UserBase> getListUser() {
		return listUser;
	}

	public void setListUser(ArrayList<UserBase> listUser) {
		this.listUser = listUser;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getIsShowUploadImg() {
		return isShowUploadImg;
	}

	public void setIsShowUploadImg(int isShowUploadImg) {
		this.isShowUploadImg = isShowUploadImg;
	}

	public ArrayList<String> getRecallTags() {
		return recallTags;
	}

	public void setRecallTags(ArrayList<String> recallTags) {
		this.recallTags = recallTags;
	}

	public ArrayList<String> getLeaveTemplates() {
		return leaveTemplates;
	}

	public void setLeaveTemplates(ArrayList<String> leaveTemplates) {
		this.leaveTemplates = leaveTemplates;
	}

	public String getRecommendUrl() {
		return recommendUrl;
	}

	public void setRecommendUrl(String recommendUrl) {
		this.recommendUrl = recommendUrl;
	}

	public int getFriendMsgUnreadNum() {
		return friendMsgUnreadNum;
	}

	public void setFriendMsgUnreadNum(int friendMsgUnreadNum) {
		this.friendMsgUnreadNum = friendMsgUnreadNum;
	}

	/**
	 * The isSucceed and msg accessors sit at the end, but they work the same way as the rest:
	 * plain store and return.
	 */
	public int getIsSucceed() {
		return isSucceed;
	}
	public void setIsSucceed(int isSucceed) {
		this.isSucceed = isSucceed;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getAuditReleaseFlag() {
		return auditReleaseFlag;
	}

	public void setAuditReleaseFlag(int auditReleaseFlag) {
		this.auditReleaseFlag = auditReleaseFlag;
	}

	public int getPowerRecommendFlag() {
		return powerRecommendFlag;
	}

	public void setPowerRecommendFlag(int powerRecommendFlag) {
		this.powerRecommendFlag = powerRecommendFlag;
	}
}
