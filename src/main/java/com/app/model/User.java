/*
 * Extends UserBase with the detailed profile, verification and account data of one user, and
 * inherits its Serializable contract and basic fields. Every instance method declared here is a
 * getter that returns the stored reference or a setter that replaces it. Lists and nested objects
 * handed out are therefore the live ones, and changes made through them show up in this User. Many
 * int fields encode statuses listed in their comments, and since Java zeroes unset ints, a fresh
 * User reads as code 0 in each. Fields declared between methods behave the same as those at the
 * top.
 */
package com.app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户
 */
public class User extends UserBase {
	/**
	 * User keeps its own serialVersionUID, separate from the one in UserBase. Each class's value
	 * is checked on its own when deserializing, so changing either one breaks reading older data.
	 */
	private static final long serialVersionUID = 9104163732945630532L;
	/**
	 * 直销员状态 0：未申请 1：申请中 2审核不通过 3审核通过
	 */
	private int isVerifyServiceman;
	/**
	 * 关注数
	 */
	private long followNum;
	/**
	 * 身份证号
	 */
	private String cardNo;
	/**
	 * 真实姓名
	 */
	private String name;
	/**
	 * QQ认证状态 0未认证1认证中2未通过3已通过
	 */
	private int isVerifyQQ;
	/**
	 * 手机认证
	 */
	private int isVerifyMobile;
	/**
	 * 是否身份认证 0 未认证 1认证中 2未认证 3已认证
	 */
	private int isVerifyIdentity;
	/**
	 * 登录账号(flag为0 手机号 flag为1 微信号 flag为2 qq号)
	 */
	private String account;
	/**
	 * 密码 浏览器接口用
	 */
	private String password;
	/**
	 * 爱好
	 */
	private ArrayList<String> listHobby;
	/**
	 * 性格爱好,前端界面写死int
	 */
	private ArrayList<String> listDisposition;
	/**
	 * 图片列表
	 */
	private  List<Image> listImage;
	/**
	 * 媒婆信息
	 */
	private  MatcherInfo matcherInfo;
	/**
	 * 官方推荐：2 非官方推荐:1,
	 */
	private int isMatchmakerUser;
	
	/**
	 * 血型  O:0 A:1 B:2 AB:3
	 */
	private int bloodType;
	
	/**
	 * 籍贯
	 */
	private Area nativePlace;
	private CareAbout careAbout;
	/**
	 * Static accessor for the serialization constant. It touches no instance state and can be
	 * called as User.getSerialversionuid().
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * 爱情险是否显示
	 */
	private int isShowLoveInsurance;
	/**
	 * 保险状态 0:未购买 1已购买
	 */
	private int isBuyInsurance;
	
	/**
	 * 登录时间
	 */
	private String loginTime;
	/**
	 * 显示用户名，认证后显示真实姓名
	 */
	private String nameState;
	/**
	 * 独白语音播放状态
	 */
	private int monologueState = 0;
	/**
	 * 喜欢的类型
	 */
	private String iLikeType;
	/**
	 * 信息完善度
	 */
	private int infoLevel;
	/**
	 * 心币余额
	 */
	private int beanCurrencyCount;
	
	/**
	 * listSeeMe is held by reference and is null until setListSeeMe runs. Neither accessor copies
	 * it.
	 */
	private List<SeeMe> listSeeMe;
	/**
	 * 黑名单前端用属性
	 */
	private int isBlackList;
	/**
	 * 易递联用户名
	 */
	private String yiDiLian;
	private String audioUrl; // 独白语音文件在七牛的key
	/**
	 * The long value has no unit fixed by this class, so readers and callers of setAudioTime must
	 * agree on one.
	 */
	private long audioTime; // 独白语音时长
	/**
	 * listLable, listHobby and listDisposition are typed ArrayList, not List. Their setters
	 * therefore reject other List types, such as an Arrays.asList result, at compile time.
	 */
	private ArrayList<String> listLable;
	private String infoText;// 个人介绍
	private String moreInfoText;// 更多介绍
	private String matcherText;// 媒婆悄悄话
	/**是否已设置标签,-1系统检测，0未设置 1已设置 2不需要设置*/
	private int isSetLabel;
	/**我喜欢人数*/
	private int vistMeNum;
	/**喜欢我人数*/
	private int followMeNum;
	
	/**用户身份,0无身份 1媒婆 2官方代表**/
	private String role;
	/**私密照集合**/
	private List<Image> privatePhotos;
	/**匹配问答数**/
	private int matchQaNum;

	public ArrayList<String> getListLable() {
		return listLable;
	}

	public void setListLable(ArrayList<String> listLable) {
		this.listLable = listLable;
	}

	public String getInfoText() {
		return infoText;
	}

	public void setInfoText(String infoText) {
		this.infoText = infoText;
	}

	public String getMoreInfoText() {
		return moreInfoText;
	}

	public void setMoreInfoText(String moreInfoText) {
		this.moreInfoText = moreInfoText;
	}

	public String getMatcherText() {
		return matcherText;
	}

	public void setMatcherText(String matcherText) {
		this.matcherText = matcherText;
	}

	/**
	 * These six String fields sit between accessors. Their placement has no runtime effect, and
	 * each starts as null.
	 */
	private String charm;
	private String birthday;
	private String work;
	private String houseStatus;
	private String childStatus;
	private String mobile;// 登录手机号

	public String getCharm() {
		return charm;
	}

	public void setCharm(String charm) {
		this.charm = charm;
	}

	/**
	 * Returned exactly as stored. No date format is parsed or enforced here.
	 */
	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public String getHouseStatus() {
		return houseStatus;
	}

	public void setHouseStatus(String houseStatus) {
		this.houseStatus = houseStatus;
	}

	public String getChildStatus() {
		return childStatus;
	}

	public void setChildStatus(String childStatus) {
		this.childStatus = childStatus;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns the live list, so adding to it changes this User's hobbies without calling
	 * setListHobby.
	 */
	public ArrayList<String> getListHobby() {
		return listHobby;
	}

	public void setListHobby(ArrayList<String> listHobby) {
		this.listHobby = listHobby;
	}

	public ArrayList<String> getListDisposition() {
		return listDisposition;
	}

	public void setListDisposition(ArrayList<String> listDisposition) {
		this.listDisposition = listDisposition;
	}

	public List<Image> getListImage() {
		return listImage;
	}

	public void setListImage(List<Image> listImage) {
		this.listImage = listImage;
	}

	public MatcherInfo getMatcherInfo() {
		return matcherInfo;
	}

	public void setMatcherInfo(MatcherInfo matcherInfo) {
		this.matcherInfo = matcherInfo;
	}
	/**
	 * The lowercase i after get makes bean introspection derive the property name iLikeType.
	 * Renaming the method to getILikeType can change that derived name and anything that maps by
	 * it.
	 */
	public String getiLikeType() {
		return iLikeType;
	}
	public void setiLikeType(String iLikeType) {
		this.iLikeType = iLikeType;
	}
	public int getInfoLevel() {
		return infoLevel;
	}
	public void setInfoLevel(int infoLevel) {
		this.infoLevel = infoLevel;
	}

	public int getBeanCurrencyCount() {
		return beanCurrencyCount;
	}

	public void setBeanCurrencyCount(int beanCurrencyCount) {
		this.beanCurrencyCount = beanCurrencyCount;
	}
	public List<SeeMe> getListSeeMe() {
		return listSeeMe;
	}

	public void setListSeeMe(List<SeeMe> listSeeMe) {
		this.listSeeMe = listSeeMe;
	}
	public int getIsBlackList() {
		return isBlackList;
	}
	public void setIsBlackList(int isBlackList) {
		this.isBlackList = isBlackList;
	}
	public String getYiDiLian() {
		return yiDiLian;
	}

	public void setYiDiLian(String yiDiLian) {
		this.yiDiLian = yiDiLian;
	}

	/**
	 * Reads premaritalSex, which is declared further down. Java resolves field references
	 * regardless of declaration order.
	 */
	public String getPremaritalSex() {
		return premaritalSex;
	}

	public void setPremaritalSex(String premaritalSex) {
		this.premaritalSex = premaritalSex;
	}

	public String getParentsLiveWith() {
		return parentsLiveWith;
	}

	public void setParentsLiveWith(String parentsLiveWith) {
		this.parentsLiveWith = parentsLiveWith;
	}

	private String premaritalSex; // 婚前性行为
	// 可不填
	private String parentsLiveWith;


	public String getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}
	public String getNameState() {
		return nameState;
	}

	public void setNameState(String nameState) {
		this.nameState = nameState;
	}

	/**
	 * monologueState is explicitly initialised to 0, the same value an int field gets by default.
	 */
	public int getMonologueState() {
		return monologueState;
	}
	public void setMonologueState(int monologueState) {
		this.monologueState = monologueState;
	}
	/**
	 * Per its field comment, only 1 and 2 are meaningful, and the default 0 matches neither.
	 */
	public int getIsMatchmakerUser() {
		return isMatchmakerUser;
	}
	public void setIsMatchmakerUser(int isMatchmakerUser) {
		this.isMatchmakerUser = isMatchmakerUser;
	}
	/**
	 * @return the bloodType
	 */
	public int getBloodType() {
		// The default 0 equals the code listed for type O. A User whose blood type was never set
		// is therefore indistinguishable from one set to O.
		return bloodType;
	}
	/**
	 * @param bloodType the bloodType to set
	 */
	public void setBloodType(int bloodType) {
		this.bloodType = bloodType;
	}
	/**
	 * @return the nativePlace
	 */
	public Area getNativePlace() {
		return nativePlace;
	}
	/**
	 * @param nativePlace the nativePlace to set
	 */
	public void setNativePlace(Area nativePlace) {
		this.nativePlace = nativePlace;
	}
	/**
	 * @return the isVerifyIdentity
	 */
	public int getIsVerifyIdentity() {
		// The field comment gives 'not verified' to both 0 and 2, so a check for verified must
		// compare against 3 rather than test for nonzero.
		return isVerifyIdentity;
	}
	/**
	 * @param isVerifyIdentity the isVerifyIdentity to set
	 */
	public void setIsVerifyIdentity(int isVerifyIdentity) {
		this.isVerifyIdentity = isVerifyIdentity;
	}
	/**
	 * @return the isVerifyMobile
	 */
	public int getIsVerifyMobile() {
		return isVerifyMobile;
	}
	/**
	 * @param isVerifyMobile the isVerifyMobile to set
	 */
	public void setIsVerifyMobile(int isVerifyMobile) {
		this.isVerifyMobile = isVerifyMobile;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @return the cardNo
	 */
	public String getCardNo() {
		return cardNo;
	}
	/**
	 * @param cardNo the cardNo to set
	 */
	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
	/**
	 * @return the followNum
	 */
	public long getFollowNum() {
		// followNum is a long while vistMeNum and followMeNum are int, so arithmetic mixing them
		// widens to long.
		return followNum;
	}
	/**
	 * @param followNum the followNum to set
	 */
	public void setFollowNum(long followNum) {
		this.followNum = followNum;
	}
	/**
	 * @return the isVerifyServiceman
	 */
	public int getIsVerifyServiceman() {
		// Starts at 0, the code for not yet applied.
		return isVerifyServiceman;
	}
	/**
	 * @param isVerifyServiceman the isVerifyServiceman to set
	 */
	public void setIsVerifyServiceman(int isVerifyServiceman) {
		this.isVerifyServiceman = isVerifyServiceman;
	}
	/**
	 * @return the careAbout
	 */
	public CareAbout getCareAbout() {
		return careAbout;
	}
	/**
	 * @param careAbout the careAbout to set
	 */
	public void setCareAbout(CareAbout careAbout) {
		this.careAbout = careAbout;
	}
	/**
	 * @return the isShowLoveInsurance
	 */
	public int getIsShowLoveInsurance() {
		return isShowLoveInsurance;
	}
	/**
	 * @param isShowLoveInsurance the isShowLoveInsurance to set
	 */
	public void setIsShowLoveInsurance(int isShowLoveInsurance) {
		this.isShowLoveInsurance = isShowLoveInsurance;
	}
	/**
	 * @return the isBuyInsurance
	 */
	public int getIsBuyInsurance() {
		// The default 0 reads as not bought.
		return isBuyInsurance;
	}
	/**
	 * @param isBuyInsurance the isBuyInsurance to set
	 */
	public void setIsBuyInsurance(int isBuyInsurance) {
		this.isBuyInsurance = isBuyInsurance;
	}
	/**
	 * @return the isVerifyQQ
	 */
	public int getIsVerifyQQ() {
		return isVerifyQQ;
	}
	/**
	 * @param isVerifyQQ the isVerifyQQ to set
	 */
	public void setIsVerifyQQ(int isVerifyQQ) {
		this.isVerifyQQ = isVerifyQQ;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public long getAudioTime() {
		return audioTime;
	}

	public void setAudioTime(long audioTime) {
		this.audioTime = audioTime;
	}
	/**
	 * The default 0 means not set. The -1 system-check state only appears if a caller assigns it.
	 */
	public int getIsSetLabel() {
		return isSetLabel;
	}
	public void setIsSetLabel(int isSetLabel) {
		this.isSetLabel = isSetLabel;
	}
	public int getMatchQaNum() {
		return matchQaNum;
	}
	public void setMatchQaNum(int matchQaNum) {
		this.matchQaNum = matchQaNum;
	}
	public int getVistMeNum() {
		return vistMeNum;
	}
	public void setVistMeNum(int vistMeNum) {
		this.vistMeNum = vistMeNum;
	}
	public int getFollowMeNum() {
		return followMeNum;
	}
	public void setFollowMeNum(int followMeNum) {
		this.followMeNum = followMeNum;
	}
	/**
	 * privatePhotos and listImage are separate lists of the same type, and setting one does not
	 * affect the other.
	 */
	public List<Image> getPrivatePhotos() {
		return privatePhotos;
	}

	public void setPrivatePhotos(List<Image> privatePhotos) {
		this.privatePhotos = privatePhotos;
	}

	/**
	 * role is a String even though its comment lists numeric codes, so comparisons must use text
	 * such as "1", not the int 1.
	 */
	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
