/*
 * Holds a user-profile lookup: the target uid, whether to record the visit, and where the lookup
 * comes from. The source is given as one of the UserInfoReqWhereType constants.
 */
package com.app.model.request;

public class UserInfoRequest {

	public static interface UserInfoReqWhereType {
		/**
		 * 在那儿 0:缘分 1:附近的人 2:视频名片 3:最近联系人(私信) 4:全部
		 */
		int Where_YuanFen = 0;
		int Where_NearBy_People = 1;
		int Where_VideoCardUser = 2;
		int Where_PersonalLetterListRecentContact = 3;
		int Where_PersonalLetterList = 4;
		/**
		 * Values 5 and 6 extend the 0 to 4 range described above.
		 */
		int Where_SearchUser = 5;
		int Where_AttentionMe = 6;
	}

	private String uid; // 要获取用户的id
	private int isRecord; // 0:不记录 1:记录
	/**
	 * Takes one of the UserInfoReqWhereType values, 0 through 6.
	 */
	private int whereType;

	public UserInfoRequest(String uid, int isRecord, int whereType) {
		super();
		this.uid = uid;
		this.isRecord = isRecord;
		this.whereType = whereType;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getIsRecord() {
		return isRecord;
	}

	public void setIsRecord(int isRecord) {
		this.isRecord = isRecord;
	}

	public int getWhereType() {
		return whereType;
	}

	public void setWhereType(int whereType) {
		this.whereType = whereType;
	}

}
