/*
 * Serializable holder for miscellaneous settings. It keeps URL strings for payment popups, QQ
 * verification, recommendation and coupons, a voice price description, and a set of int display
 * flags. Three flags also have boolean helpers that count exactly 1 as enabled and every other
 * value, including the default 0, as disabled.
 */
package com.app.model;

import java.io.Serializable;

/**
 * @category 其他杂项
 */
public class OtherCfg implements Serializable {

    /**
     * A fixed serialization version keeps previously serialized instances readable under standard
     * Java serialization after compatible changes such as added fields.
     */
    private static final long serialVersionUID = -8090822078369273728L;
    private String aliPayExitUrl; // 支付宝 退出 弹层url
    private String aliPayYuanfenUrl; // 支付宝 缘分充值 弹层链接
    // QQ认证的url
    private String verifyQQUrl;

    // 推荐链接地址
    private String recommendUrl;

    // 优惠券领取状态
    private int couponState;

    // 领取优惠券的地址
    private String couponUrl;

    // 是否拥有会员中心
    private int isShowMemberCenter;

    /**
     * isEnterVideoComment and isUseNewPrice are plain int flags starting at 0 with no boolean
     * helper.
     */
    private int isEnterVideoComment;

    private int isUseNewPrice;

    /**
     * This accessor comes before the field it reads; Java resolves fields by name anywhere in the
     * class, so declaration order does not matter.
     */
    public int getShowGiftDialogFlag() {
        return showGiftDialogFlag;
    }

    public void setShowGiftDialogFlag(int showGiftDialogFlag) {
        this.showGiftDialogFlag = showGiftDialogFlag;
    }

    // 是否显示送礼弹窗
    private int showGiftDialogFlag;
    /**
     * msgListHeartFlag, msgListHeartbeatDescFlag and msgListHeartAndDescFlag each have an Enable
     * helper. msgListHeartTopFlag has only a plain getter and setter, so callers read its raw int.
     */
    private int msgListHeartFlag; // 消息列表心动图标
    private int msgListHeartbeatDescFlag; // 消息心动描述
    private int msgListHeartAndDescFlag; // 对话中信息图标和描述
    private int msgListHeartTopFlag;

    public int getMsgListHeartTopFlag() {
        return msgListHeartTopFlag;
    }

    public void setMsgListHeartTopFlag(int msgListHeartTopFlag) {
        this.msgListHeartTopFlag = msgListHeartTopFlag;
    }

    public int getMsgListHeartAndDescFlag() {
        return msgListHeartAndDescFlag;
    }

    public void setMsgListHeartAndDescFlag(int msgListHeartAndDescFlag) {
        this.msgListHeartAndDescFlag = msgListHeartAndDescFlag;
    }

    public int getMsgListLastMessageFlag() {
        return msgListLastMessageFlag;
    }

    public void setMsgListLastMessageFlag(int msgListLastMessageFlag) {
        this.msgListLastMessageFlag = msgListLastMessageFlag;
    }

    /**
     * msgListLastMessageFlag also has no boolean helper; its getter and setter appear above this
     * declaration.
     */
    private int msgListLastMessageFlag; // 消息列表显示最后一条消息

    // 语音价格描述
    private String voicePriceDes;

    // 是否显示送话费
    private int isShowGiveHF;

    // 会员续费弹窗提示
    private int vipRenewFlag;

    public String getVerifyQQUrl() {
        return verifyQQUrl;
    }

    public void setVerifyQQUrl(String verifyQQUrl) {
        this.verifyQQUrl = verifyQQUrl;
    }

    public String getRecommendUrl() {
        return recommendUrl;
    }

    public void setRecommendUrl(String recommendUrl) {
        this.recommendUrl = recommendUrl;
    }

    public int getCouponState() {
        return couponState;
    }

    public void setCouponState(int couponState) {
        this.couponState = couponState;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }

    public int getMsgListHeartFlag() {
        return msgListHeartFlag;
    }

    public void setMsgListHeartFlag(int msgListHeartFlag) {
        this.msgListHeartFlag = msgListHeartFlag;
    }

    /**
     * True only when msgListHeartFlag equals 1. A value of 0 or 2 both return false, so any value
     * other than 1 reads as disabled.
     */
    public boolean isMsgListHeartEnable() {
        return msgListHeartFlag == 1;
    }

    public int getMsgListHeartbeatDescFlag() {
        return msgListHeartbeatDescFlag;
    }

    public void setMsgListHeartbeatDescFlag(int msgListHeartbeatDescFlag) {
        this.msgListHeartbeatDescFlag = msgListHeartbeatDescFlag;
    }

    /**
     * Same exact-1 rule, applied to msgListHeartbeatDescFlag.
     */
    public boolean isMsgListHeartbeatDescEnable() {
        return msgListHeartbeatDescFlag == 1;
    }

    /**
     * Same exact-1 rule for msgListHeartAndDescFlag; msgListHeartTopFlag is not consulted.
     */
    public boolean isMsgListHeartAndDescEnable() {
        return msgListHeartAndDescFlag == 1;
    }

    public int getIsShowMemberCenter() {
        return isShowMemberCenter;
    }

    public void setIsShowMemberCenter(int isShowMemberCenter) {
        this.isShowMemberCenter = isShowMemberCenter;
    }

    public int getIsEnterVideoComment() {
        return isEnterVideoComment;
    }

    public void setIsEnterVideoComment(int isEnterVideoComment) {
        this.isEnterVideoComment = isEnterVideoComment;
    }

    public int getIsUseNewPrice() {
        return isUseNewPrice;
    }

    public void setIsUseNewPrice(int isUseNewPrice) {
        this.isUseNewPrice = isUseNewPrice;
    }

    public String getAliPayYuanfenUrl() {
        return aliPayYuanfenUrl;
    }

    public void setAliPayYuanfenUrl(String aliPayYuanfenUrl) {
        this.aliPayYuanfenUrl = aliPayYuanfenUrl;
    }

    public String getAliPayExitUrl() {
        return aliPayExitUrl;
    }

    public void setAliPayExitUrl(String aliPayExitUrl) {
        this.aliPayExitUrl = aliPayExitUrl;
    }

    public int getIsShowGiveHF() {
        return isShowGiveHF;
    }

    public void setIsShowGiveHF(int isShowGiveHF) {
        this.isShowGiveHF = isShowGiveHF;
    }

    public String getVoicePriceDes() {
        return voicePriceDes;
    }

    public void setVoicePriceDes(String voicePriceDes) {
        this.voicePriceDes = voicePriceDes;
    }

    /**
     * vipRenewFlag, like isShowGiveHF and couponState, is returned as the stored int with no
     * interpretation here.
     */
    public int getVipRenewFlag() {
        return vipRenewFlag;
    }

    public void setVipRenewFlag(int vipRenewFlag) {
        this.vipRenewFlag = vipRenewFlag;
    }
}
