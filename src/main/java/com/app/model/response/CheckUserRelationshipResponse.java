/*
 * Holds the values that decide one relationship check's follow and typing state, dialog, reply,
 * payment, gift, voice and map options, set and read through paired accessors. No method computes,
 * checks or combines anything, and each field keeps whatever value was last set.
 */
package com.app.model.response;

import java.util.List;

public class CheckUserRelationshipResponse {
	/**
	 * Starts at -1 instead of Java's default 0, so a 0 read back here can only have come from a
	 * setter call; the same holds for writeCardCount below.
	 */
	private int dialogShow = -1;
	private int writeCardCount = -1;
	private int isFollow;
	private int isTyping;
	private String dialogMsg;
	private int isShowQa;// 显示qa
	private int replyType;
	private String payUrl;
	private String content;
	private String btnText;
	/**
	 * Set to 0 explicitly, which is the same value an int field gets by default.
	 */
	private int userInfoBtnType = 0;
	/**
	 * The setter stores the caller's list itself and the getter hands back that same reference, so
	 * changes made through either side show up in both.
	 */
	private List<String> giftShuffList;
	private int showGiftBtn;//1显示送礼按钮
	private int showVoiceBtn;//1显示按钮
	private int isLookMap;//是否可以看定位地图
	
	public int getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}

	public int getIsTyping() {
		return isTyping;
	}

	public void setIsTyping(int isTyping) {
		this.isTyping = isTyping;
	}

	public String getDialogMsg() {
		return dialogMsg;
	}

	public void setDialogMsg(String dialogMsg) {
		this.dialogMsg = dialogMsg;
	}

	public int getDialogShow() {
		return dialogShow;
	}

	public void setDialogShow(int dialogShow) {
		this.dialogShow = dialogShow;
	}

	public int getIsShowQa() {
		return isShowQa;
	}

	public void setIsShowQa(int isShowQa) {
		this.isShowQa = isShowQa;
	}

	public int getReplyType() {
		return replyType;
	}

	public void setReplyType(int replyType) {
		this.replyType = replyType;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public void setPayUrl(String payUrl) {
		this.payUrl = payUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBtnText() {
		return btnText;
	}

	public void setBtnText(String btnText) {
		this.btnText = btnText;
	}

	public int getUserInfoBtnType() {
		return userInfoBtnType;
	}

	public void setUserInfoBtnType(int userInfoBtnType) {
		this.userInfoBtnType = userInfoBtnType;
	}

	public int getWriteCardCount() {
		return writeCardCount;
	}

	public void setWriteCardCount(int writeCardCount) {
		this.writeCardCount = writeCardCount;
	}

	public List<String> getGiftShuffList() {
		return giftShuffList;
	}

	public void setGiftShuffList(List<String> giftShuffList) {
		this.giftShuffList = giftShuffList;
	}

	public int getShowGiftBtn() {
		return showGiftBtn;
	}

	public void setShowGiftBtn(int showGiftBtn) {
		this.showGiftBtn = showGiftBtn;
	}

	public int getShowVoiceBtn() {
		return showVoiceBtn;
	}

	public void setShowVoiceBtn(int showVoiceBtn) {
		this.showVoiceBtn = showVoiceBtn;
	}

	public int getIsLookMap() {
		return isLookMap;
	}

	public void setIsLookMap(int isLookMap) {
		this.isLookMap = isLookMap;
	}
	
}
