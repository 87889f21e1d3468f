/*
 * Holds a success flag and message, a list of ServiceConfig entries, and int flags and counts for
 * the account. All of them are stored as set, with no checks.
 */
package com.app.model.response;

import com.app.model.ServiceConfig;

import java.util.List;

public class ServiceConfigResponse {

	private int isSucceed;
	private String msg;
	/**
	 * The accessors are named getConfigs and setConfigs, so anything that maps by accessor name
	 * will see this property as configs, not configViews.
	 */
	private List<ServiceConfig> configViews;
	private int diamondCount;// 金钻
	private int isOpenSigning;// 是否开通连续支付 0：未开通 1：已开通
	private int isVip;// 是否是VIP 0：不是 1：是
	private int isLookLikeMe;// 是否能看谁喜欢我 0：不能 1：能
	private int superLightCount;// 超级光
	private int superLikeCount;//超级喜欢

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

	/**
	 * Returns the stored list reference, or null if it was never set.
	 */
	public List<ServiceConfig> getConfigs() {
		return configViews;
	}

	public void setConfigs(List<ServiceConfig> configViews) {
		this.configViews = configViews;
	}

	public int getDiamondCount() {
		return diamondCount;
	}

	public void setDiamondCount(int diamondCount) {
		this.diamondCount = diamondCount;
	}

	public int getIsOpenSigning() {
		return isOpenSigning;
	}

	public void setIsOpenSigning(int isOpenSigning) {
		this.isOpenSigning = isOpenSigning;
	}

	public int getIsVip() {
		return isVip;
	}

	public void setIsVip(int isVip) {
		this.isVip = isVip;
	}

	public int getIsLookLikeMe() {
		return isLookLikeMe;
	}

	public void setIsLookLikeMe(int isLookLikeMe) {
		this.isLookLikeMe = isLookLikeMe;
	}

	public int getSuperLightCount() {
		return superLightCount;
	}

	public void setSuperLightCount(int superLightCount) {
		this.superLightCount = superLightCount;
	}

	public int getSuperLikeCount() {
		return superLikeCount;
	}

	public void setSuperLikeCount(int superLikeCount) {
		this.superLikeCount = superLikeCount;
	}
}
