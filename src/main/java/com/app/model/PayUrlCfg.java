/*
 * Holds configurable strings, most of them page addresses for purchase and info screens, plus one
 * int switch, as a Serializable bean. Every String field starts as null and isOpenSp starts as 0.
 * Nothing here validates, trims or defaults a value: each getter returns exactly what its setter
 * last stored. There is no shared state beyond the instance and no call order to follow, so
 * callers must expect any getter to return null until its setter has run.
 */
package com.app.model;

import java.io.Serializable;

public class PayUrlCfg implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable after recompiling. Changing it makes
	 * previously serialized PayUrlCfg data fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 3659402009306826483L;

	/**
	 * 用户状态url
	 */
	private String userStateUrl;
	/**
	 * 购买套餐url
	 */
	private String buyServiceUrl;
	/**
	 * 购买心币url
	 */
	private String buyBeanUrl;
	/**
	 * 购买vip会员url
	 */
	private String buyVipUrl;
	/**
	 * 购买包月url
	 */
	private String buyMonthlyUrl;
	/**
	 * 简要信息填写页面
	 */
	private String simpleInfoUrl;
	
	/**
	 * 购买保险
	 */
	private String buyInsuranceUrl;
	/**
	 * 一元通道免费用户，一元包月
	 */
	private String oneYuanBuyUrl;
	
	/**
	 * 展示查看宝典url
	 */
	private String showContactBuyUrl;
	/**
	 * 展示充值心币url
	 */
	private String buyMsgHelp;
	/**
	 * 展示积分商城使用规则url
	 */
	private String buyWelfare;
	
	/**
	 * 钻石购买
	 */
	private String buyDiamondUrl;

	/** 是否显示微信支付 */
	private String isShowWxPay;
	
	/** sp手机计费 是否开通 */
	private int isOpenSp;
	
	public String getUserStateUrl() {
		return userStateUrl;
	}
	public void setUserStateUrl(String userStateUrl) {
		this.userStateUrl = userStateUrl;
	}
	public String getBuyServiceUrl() {
		return buyServiceUrl;
	}
	public void setBuyServiceUrl(String buyServiceUrl) {
		this.buyServiceUrl = buyServiceUrl;
	}
	public String getBuyBeanUrl() {
		return buyBeanUrl;
	}
	public void setBuyBeanUrl(String buyBeanUrl) {
		this.buyBeanUrl = buyBeanUrl;
	}
	public String getBuyVipUrl() {
		return buyVipUrl;
	}
	public void setBuyVipUrl(String buyVipUrl) {
		this.buyVipUrl = buyVipUrl;
	}
	public String getBuyMonthlyUrl() {
		return buyMonthlyUrl;
	}
	public void setBuyMonthlyUrl(String buyMonthlyUrl) {
		this.buyMonthlyUrl = buyMonthlyUrl;
	}
	public String getSimpleInfoUrl() {
		return simpleInfoUrl;
	}
	public void setSimpleInfoUrl(String simpleInfoUrl) {
		this.simpleInfoUrl = simpleInfoUrl;
	}
	public String getBuyInsuranceUrl() {
		return buyInsuranceUrl;
	}
	public void setBuyInsuranceUrl(String buyInsuranceUrl) {
		this.buyInsuranceUrl = buyInsuranceUrl;
	}
	public String getOneYuanBuyUrl() {
		return oneYuanBuyUrl;
	}
	public void setOneYuanBuyUrl(String oneYuanBuyUrl) {
		this.oneYuanBuyUrl = oneYuanBuyUrl;
	}
	public String getShowContactBuyUrl() {
		return showContactBuyUrl;
	}
	public void setShowContactBuyUrl(String showContactBuyUrl) {
		this.showContactBuyUrl = showContactBuyUrl;
	}
	/**
	 * buyMsgHelp and buyWelfare have no Url suffix, but they are plain String slots like the
	 * address fields and are stored and returned unchanged.
	 */
	public String getBuyMsgHelp() {
		return buyMsgHelp;
	}
	public void setBuyMsgHelp(String buyMsgHelp) {
		this.buyMsgHelp = buyMsgHelp;
	}
	public String getBuyWelfare() {
		return buyWelfare;
	}
	public void setBuyWelfare(String buyWelfare) {
		this.buyWelfare = buyWelfare;
	}
	public String getBuyDiamondUrl() {
		return buyDiamondUrl;
	}
	public void setBuyDiamondUrl(String buyDiamondUrl) {
		this.buyDiamondUrl = buyDiamondUrl;
	}
	/**
	 * isShowWxPay is a String, not a boolean or int, so callers must compare its text. An unset
	 * config yields null rather than false.
	 */
	public String getIsShowWxPay() {
		return isShowWxPay;
	}
	public void setIsShowWxPay(String isShowWxPay) {
		this.isShowWxPay = isShowWxPay;
	}
	/**
	 * Returns 0 until setIsOpenSp runs, so an unconfigured instance reads the same as one
	 * explicitly set to 0.
	 */
	public int getIsOpenSp() {
		return isOpenSp;
	}
	public void setIsOpenSp(int isOpenSp) {
		this.isOpenSp = isOpenSp;
	}
	
}
