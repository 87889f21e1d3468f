/*
 * Base Serializable bean for user data that User extends, holding fields a user summary may carry,
 * most of them allowed to be empty. Besides plain getters and setters, it adds two derived checks,
 * isBoy and isGirl, which compare gender with the class constants. Field initialisers matter:
 * gender starts at -1, so a new instance is neither boy nor girl until setGender runs, and
 * onlineState starts at 0. Setters assign collections and nested objects directly and getters
 * return them directly, with no copying.
 */
package com.app.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 用户基本信息（混合实体）
 */
public class UserBase implements Serializable {
	/**
	 * Fixed serialization id. Changing it stops older serialized UserBase data, and with it User
	 * data, from deserializing.
	 */
	private static final long serialVersionUID = -2288963821891498174L;
	/**0：未播 1：正在播 2：禁播*/
	private int voiceStatus;
	/*用户积分钻石*/
	private int diamondCount;

	/**
	 * 性别: 0 男 1 女
	 */
	public static final int GENDER_BOY = 0;
	/**
	 * isBoy and isGirl compare gender with these constants. Any other value, including the initial
	 * -1, matches neither.
	 */
	public static final int GENDER_GIRL = 1;
	
	// 以下判断数据可为空的
	/**
	 * 用户ID
	 */
	private String id;
	/**
	 * 昵称
	 */
	private String nickName;
	/**
	 * 头像地址
	 */
	private Image image;
	
	/**
	 * 年龄
	 */
	private int age;
	
	/**
	 * 身高
	 */
	private String height;
	/**
	 * 体重
	 */
	private String weight;
	/**
	 * 学历
	 */
	private String diploma;
	
	/**
	 * 婚否信息
	 */
	private String maritalStatus;
	/**
	 * 所在地址
	 */
	private Area area;
	
	/**
	 * 性别0男1女
	 */
	private int gender = -1;
	/**
	 * 独白信息--签名
	 */
	private String monologue;
	
	/**
	 * 年收入
	 */
	private String income;
	/**
	 * 私信是否已读 0未读1已读
	 */
	private int isRead;
	/**
	 * 是否是心币用户
	 */
	private int isBeanUser;
	/**
	 * 是否已开通会员
	 */
	private int isVipUser;
	/**
	 * 是否开通包月
	 */
	private int isMonthly;
	/**
	 * level 等级
	 */
	private int level;
	/**
	 * 实名认证 0 未认证 1认证中 2未认证 3已认证
	 */
	private int isAuthentication;
	/**
	 * 是否锁了 0 没有锁 1 锁了
	 */
	private int isLock;
	/**
	 * 星座:0 白羊座 1 金牛座 2 双子座3 巨蟹座 4 狮子座 5处女座 6 天秤座 7 天蝎座8 射手座 9摩羯座 10水瓶座 11双鱼座
	 */
	private String constellation;
	/**
	 * 距离信息
	 */
	private String distance;
	
	/**是否已打招呼**/
	private boolean isSayHello;
	
	/**对应的视频*/
	private UserVideo videoView;
	/**动态*/
	private Dynamic dynamicView;
	/**
	 * 认证用户视频集合
	 */
	private List<UserVideo> videoViews;
	
	/**
	 * 是否视频认证  0未认证 1已认证
	 */
	private int isVideo;
	
	/**
	 * 微信认证等级  0未认证  1已认证 2快速认证
	 */
	private int isWeiXin;
	
	/**
	 * 微信号
	 */
	private String wechatId; 
	
	/**
	 * qq号
	 */
	private String qqNo; 
	
	/**
	 * 得到扩展参数
	 */
	private Map<String,String> attributes;
	
	
	/**
	 * 是否在线 0在线 1不在线
	 */
	private int onlineState = 0;
	
	/**
	 * 工作信息
	 */
	private List<Map<String,String>> attrs;
	
	/**按钮类型 1加好友2取关3加关注*/
	private int btnType;
	
	/**
	 * dynamicCount and the undocumented fields below start at 0, null or 0.0f and are stored
	 * without range checks.
	 */
	private int dynamicCount;

	/**
	 * vipStatus is independent of isVipUser, and setting one does not update the other.
	 */
	private int vipStatus;
	
	private int starStatus;
	
	/**
	 * idCardStatus and mobileStatus are kept apart from isAuthentication here and from User's
	 * isVerifyIdentity and isVerifyMobile. No setter keeps them in step.
	 */
	private int idCardStatus;

	private int mobileStatus;
	
	/**
	 * voiceStar is a float, so equality checks on computed values can miss by rounding.
	 */
	private float voiceStar;
	
	/**礼物的集合*/
	private List<Gift> listGift;
	
	private List<String> tags;
	
	private VoiceView voiceIntro;
	
	private String textIntro;
	
	/**
	 * talkRate is held as text, so any numeric use needs the caller to parse it.
	 */
	private String talkRate;
	
	private int signInState;
	
	public int getSignInState() {
		return signInState;
	}

	public void setSignInState(int signInState) {
		this.signInState = signInState;
	}

	/**
	 * Reads isFollow, which is declared just after these accessors and starts at 0.
	 */
	public int getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}

	/**关注状态*/
	private int isFollow;

	/**
	 * Because the accessor is isSayHello with the setter setSayHello, bean introspection names the
	 * property sayHello, not isSayHello.
	 */
	public boolean isSayHello() {
		return isSayHello;
	}

	public void setSayHello(boolean isSayHello) {
		this.isSayHello = isSayHello;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public Image getImage() {
		return image;
	}
	public void setImage(Image image) {
		this.image = image;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getDiploma() {
		return diploma;
	}
	public void setDiploma(String diploma) {
		this.diploma = diploma;
	}
	public String getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public Area getArea() {
		return area;
	}
	public void setArea(Area area) {
		this.area = area;
	}
	/**
	 * Returns -1 until setGender runs, per the field initialiser.
	 */
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	/**
	 * For example, gender 0 gives true here, while 1 or the initial -1 gives false.
	 */
	public boolean isBoy(){
		return gender==GENDER_BOY;
	}
	/**
	 * gender 1 gives true, while 0 or -1 gives false.
	 */
	public boolean isGirl(){
		return gender==GENDER_GIRL;
	}
	public String getMonologue() {
		return monologue;
	}
	public void setMonologue(String monologue) {
		this.monologue = monologue;
	}
	public String getIncome() {
		return income;
	}
	public void setIncome(String income) {
		this.income = income;
	}
	public int getIsRead() {
		return isRead;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	public int getIsBeanUser() {
		return isBeanUser;
	}
	public void setIsBeanUser(int isBeanUser) {
		this.isBeanUser = isBeanUser;
	}
	public int getIsVipUser() {
		return isVipUser;
	}
	public void setIsVipUser(int isVipUser) {
		this.isVipUser = isVipUser;
	}
	public int getIsMonthly() {
		return isMonthly;
	}
	public void setIsMonthly(int isMonthly) {
		this.isMonthly = isMonthly;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getIsAuthentication() {
		return isAuthentication;
	}
	public void setIsAuthentication(int isAuthentication) {
		this.isAuthentication = isAuthentication;
	}
	public int getIsLock() {
		return isLock;
	}
	public void setIsLock(int isLock) {
		this.isLock = isLock;
	}
	/**
	 * constellation is a String even though its comment lists codes 0 to 11, so a stored value
	 * looks like "5", not the int 5.
	 */
	public String getConstellation() {
		return constellation;
	}
	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public List<UserVideo> getVideoViews() {
		return videoViews;
	}
	public void setVideoViews(List<UserVideo> videoViews) {
		this.videoViews = videoViews;
	}
	public int getIsVideo() {
		return isVideo;
	}
	public void setIsVideo(int isVideo) {
		this.isVideo = isVideo;
	}
	public int getIsWeiXin() {
		return isWeiXin;
	}
	public void setIsWeiXin(int isWeiXin) {
		this.isWeiXin = isWeiXin;
	}
	public String getWechatId() {
		return wechatId;
	}
	public void setWechatId(String wechatId) {
		this.wechatId = wechatId;
	}
	public String getQqNo() {
		return qqNo;
	}
	public void setQqNo(String qqNo) {
		this.qqNo = qqNo;
	}
	/**
	 * Returns the live map, which is null unless set.
	 */
	public Map<String, String> getAttributes() {
		return attributes;
	}
	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}
	/**
	 * The default 0 is the code for online, so a user whose state was never set reads as online.
	 */
	public int getOnlineState() {
		return onlineState;
	}
	public void setOnlineState(int onlineState) {
		this.onlineState = onlineState;
	}
	/**
	 * attrs holds a list of string maps by reference, and this class does not fix which keys each
	 * map contains.
	 */
	public List<Map<String, String>> getAttrs() {
		return attrs;
	}
	public void setAttrs(List<Map<String, String>> attrs) {
		this.attrs = attrs;
	}
	
	public Dynamic getDynamicView() {
		return dynamicView;
	}
	public void setDynamicView(Dynamic dynamicView) {
		this.dynamicView = dynamicView;
	}
	/**
	 * The default 0 is none of the listed button types 1, 2 or 3.
	 */
	public int getBtnType() {
		return btnType;
	}
	public void setBtnType(int btnType) {
		this.btnType = btnType;
	}
	public UserVideo getVideoView() {
		return videoView;
	}
	public void setVideoView(UserVideo videoView) {
		this.videoView = videoView;
	}
	public int getDynamicCount() {
		return dynamicCount;
	}
	public void setDynamicCount(int dynamicCount) {
		this.dynamicCount = dynamicCount;
	}
	public int getVipStatus() {
		return vipStatus;
	}
	public void setVipStatus(int vipStatus) {
		this.vipStatus = vipStatus;
	}
	public int getStarStatus() {
		return starStatus;
	}
	public void setStarStatus(int starStatus) {
		this.starStatus = starStatus;
	}
	public int getIdCardStatus() {
		return idCardStatus;
	}
	public void setIdCardStatus(int idCardStatus) {
		this.idCardStatus = idCardStatus;
	}
	public int getMobileStatus() {
		return mobileStatus;
	}
	public void setMobileStatus(int mobileStatus) {
		this.mobileStatus = mobileStatus;
	}
	/**
	 * The default 0 is the code for not broadcasting.
	 */
	public int getVoiceStatus() {
		return voiceStatus;
	}
	public void setVoiceStatus(int voiceStatus) {
		this.voiceStatus = voiceStatus;
	}
	public int getDiamondCount() {
		return diamondCount;
	}
	public void setDiamondCount(int diamondCount) {
		this.diamondCount = diamondCount;
	}

	public float getVoiceStar() {
		return voiceStar;
	}
	public void setVoiceStar(float voiceStar) {
		this.voiceStar = voiceStar;
	}
	public VoiceView getVoiceIntro() {
		return voiceIntro;
	}
	public void setVoiceIntro(VoiceView voiceIntro) {
		this.voiceIntro = voiceIntro;
	}
	public String getTextIntro() {
		return textIntro;
	}
	public void setTextIntro(String textIntro) {
		this.textIntro = textIntro;
	}
	public String getTalkRate() {
		return talkRate;
	}
	public void setTalkRate(String talkRate) {
		this.talkRate = talkRate;
	}
	
	/**
	 * tags is typed List, unlike User's ArrayList label fields, so any List implementation can be
	 * stored.
	 */
	public List<String> getTags() {
		return tags;
	}
	public void setTags(List<String> tags) {
		this.tags = tags;
	}
	
	
	public List<Gift> getListGift() {
		return listGift;
	}
	public void setListGift(List<Gift> listGift) {
		this.listGift = listGift;
	}
	
}
