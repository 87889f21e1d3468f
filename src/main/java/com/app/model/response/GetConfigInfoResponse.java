/*
 * Gathers many separate config objects, a list of strings and a list of VoiceDiamond entries into
 * one serializable container. Each value is stored and returned as given, with no defaults and no
 * checks. Java serialization of an instance also needs every non-null field's class to be
 * serializable.
 */
package com.app.model.response;

import com.app.model.AboutCfg;
import com.app.model.ButlerCfg;
import com.app.model.DisturbCfg;
import com.app.model.MatchmakerCfg;
import com.app.model.MemberCenterCfg;
import com.app.model.OtherCfg;
import com.app.model.PayMaleCfg;
import com.app.model.PayUrlCfg;
import com.app.model.PopupCfg;
import com.app.model.PushCfg;
import com.app.model.QACfg;
import com.app.model.ReplyCfg;
import com.app.model.SayHelloCfg;
import com.app.model.UGCCfg;
import com.app.model.VoiceDiamond;

import java.io.Serializable;
import java.util.List;

public class GetConfigInfoResponse implements Serializable {

	/**
	 * A fixed serial version lets serialized forms stay readable after compatible changes to the
	 * class. If this number changes, data written with the old number can no longer be
	 * deserialized.
	 */
	private static final long serialVersionUID = -1651888948885560367L;
	/**
	 * The accessors for this field are named getButlerCfg and setButlerCfg, not after the field.
	 * Anything that maps by accessor name will see the property as butlerCfg.
	 */
	private ButlerCfg sayHelloButlerCfg;
	private QACfg qaCfg;
	private PushCfg pushCfg;
	private ReplyCfg replyCfg;
	private SayHelloCfg sayHelloCfg;
	private PayUrlCfg payUrlCfg;
	private PopupCfg popupCfg;
	private AboutCfg aboutCfg;
	private DisturbCfg disturbCfg;
	private MatchmakerCfg matchmakerCfg;
	private UGCCfg ugcCfg;
	private OtherCfg otherCfg;
	private PayMaleCfg payMaleCfg;
	private MemberCenterCfg memberCenterCfg;
	/**
	 * Stored and returned by reference, with no copy, as are all the list and config fields here.
	 */
	private List<String> payShuffList;
	private List<VoiceDiamond> diamondConfig;//语音钻石花费配置
	
	/**
	 * Reads sayHelloButlerCfg, the field the ButlerCfg accessor pair shares.
	 */
	public ButlerCfg getButlerCfg() {
		return sayHelloButlerCfg;
	}

	public void setButlerCfg(ButlerCfg sayHelloButlerCfg) {
		this.sayHelloButlerCfg = sayHelloButlerCfg;
	}

	public QACfg getQaCfg() {
		return qaCfg;
	}

	public void setQaCfg(QACfg qaCfg) {
		this.qaCfg = qaCfg;
	}

	public PushCfg getPushCfg() {
		return pushCfg;
	}

	public void setPushCfg(PushCfg pushCfg) {
		this.pushCfg = pushCfg;
	}

	public ReplyCfg getReplyCfg() {
		return replyCfg;
	}

	public void setReplyCfg(ReplyCfg replyCfg) {
		this.replyCfg = replyCfg;
	}

	public SayHelloCfg getSayHelloCfg() {
		return sayHelloCfg;
	}

	public void setSayHelloCfg(SayHelloCfg sayHelloCfg) {
		this.sayHelloCfg = sayHelloCfg;
	}

	public PayUrlCfg getPayUrlCfg() {
		return payUrlCfg;
	}

	public void setPayUrlCfg(PayUrlCfg payUrlCfg) {
		this.payUrlCfg = payUrlCfg;
	}

	public AboutCfg getAboutCfg() {
		return aboutCfg;
	}

	public void setAboutCfg(AboutCfg aboutCfg) {
		this.aboutCfg = aboutCfg;
	}

	public PopupCfg getPopupCfg() {
		return popupCfg;
	}

	public void setPopupCfg(PopupCfg popupCfg) {
		this.popupCfg = popupCfg;
	}

	public DisturbCfg getDisturbCfg() {
		return disturbCfg;
	}

	public void setDisturbCfg(DisturbCfg disturbCfg) {
		this.disturbCfg = disturbCfg;
	}

	public MatchmakerCfg getMatchmakerCfg() {
		return matchmakerCfg;
	}

	public void setMatchmakerCfg(MatchmakerCfg matchmakerCfg) {
		this.matchmakerCfg = matchmakerCfg;
	}

	public UGCCfg getUgcCfg() {
		return ugcCfg;
	}

	public void setUgcCfg(UGCCfg ugcCfg) {
		this.ugcCfg = ugcCfg;
	}

	public OtherCfg getOtherCfg() {
		return otherCfg;
	}

	public void setOtherCfg(OtherCfg otherCfg) {
		this.otherCfg = otherCfg;
	}

	public PayMaleCfg getPayMaleCfg() {
		return payMaleCfg;
	}

	public void setPayMaleCfg(PayMaleCfg payMaleCfg) {
		this.payMaleCfg = payMaleCfg;
	}

	public MemberCenterCfg getMemberCenterCfg() {
		return memberCenterCfg;
	}

	public void setMemberCenterCfg(MemberCenterCfg memberCenterCfg) {
		this.memberCenterCfg = memberCenterCfg;
	}

	public List<String> getPayShuffList() {
		return payShuffList;
	}

	public void setPayShuffList(List<String> payShuffList) {
		this.payShuffList = payShuffList;
	}

	/**
	 * Returns the stored list itself, or null if it was never set.
	 */
	public List<VoiceDiamond> getDiamondConfig() {
		return diamondConfig;
	}

	public void setDiamondConfig(List<VoiceDiamond> diamondConfig) {
		this.diamondConfig = diamondConfig;
	}
	
}
