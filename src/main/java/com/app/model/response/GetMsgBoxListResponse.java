/*
 * Holds one page of message boxes along with paging numbers, unread and like counts, a last id and
 * time, a dialog flag, helper text and a list of voice chat users. Every field is only set and
 * read through its accessors, and nothing here checks that they agree with each other.
 */
package com.app.model.response;

import com.app.model.MsgBox;
import com.app.model.UserBase;

import java.util.ArrayList;
import java.util.List;

public class GetMsgBoxListResponse {
	/**
	 * totalCount, pageSize and pageNum are kept exactly as set. Nothing here checks that pageNum
	 * times pageSize fits within totalCount, or that the list length matches pageSize.
	 */
	private int totalCount;
	private int pageSize;
	private int pageNum;
	private int friendMsgUnreadNum;
	private String lastMsgBoxId;
	private int likeMeCount;
	private String lastTime;
	/**
	 * Defaults to -1, so a 0 read back must have been set explicitly.
	 */
	private int dialogShow = -1;
	private String matchHelperContent;
	/**
	 * Typed as ArrayList, not List, so the setter accepts only an ArrayList.
	 */
	private ArrayList<MsgBox> listMsgBox;
	/**
	 * Null until set, since no default list is created.
	 */
	private List<UserBase> voiceChatUsers;
	public int getDialogShow() {
		return dialogShow;
	}
	public void setDialogShow(int dialogShow) {
		this.dialogShow = dialogShow;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getPageNum() {
		return pageNum;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	public ArrayList<MsgBox> getListMsgBox() {
		return listMsgBox;
	}
	public void setListMsgBox(ArrayList<MsgBox> listMsgBox) {
		this.listMsgBox = listMsgBox;
	}
	public String getLastMsgBoxId() {
		return lastMsgBoxId;
	}
	public void setLastMsgBoxId(String lastMsgBoxId) {
		this.lastMsgBoxId = lastMsgBoxId;
	}
	public String getLastTime() {
		return lastTime;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	public int getFriendMsgUnreadNum() {
		return friendMsgUnreadNum;
	}
	public void setFriendMsgUnreadNum(int friendMsgUnreadNum) {
		this.friendMsgUnreadNum = friendMsgUnreadNum;
	}
	
	public int getLikeMeCount() {
		return likeMeCount;
	}
	public void setLikeMeCount(int likeMeCount) {
		this.likeMeCount = likeMeCount;
	}
	public String getMatchHelperContent() {
		return matchHelperContent;
	}
	public void setMatchHelperContent(String matchHelperContent) {
		this.matchHelperContent = matchHelperContent;
	}
	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<UserBase> getVoiceChatUsers() {
		return voiceChatUsers;
	}
	public void setVoiceChatUsers(List<UserBase> voiceChatUsers) {
		this.voiceChatUsers = voiceChatUsers;
	}
	
	

}
