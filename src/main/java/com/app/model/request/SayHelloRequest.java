/*
 * Holds a greeting request for a user, with a greeting type, a count, an optional distance and a
 * match value num. The first two constructors fill num from the application's match count, while
 * the distance constructor leaves num at 0.
 */
package com.app.model.request;

import com.app.BCApplication;
import com.app.util.CommonUtils;

public class SayHelloRequest {

	private String uid; // 用户id
	private int sayHelloType; // 类型
	private int sayHelloNum; // 招呼数量
	private int num; //匹配度

	private String distance;
	
	/**
	 * sayHelloNum stays at its default 0 here.
	 */
	public SayHelloRequest(String uid, int sayHelloType) {
		super();
		this.uid = uid;
		this.sayHelloType = sayHelloType;
		setSayHelloNum();
	}

	public SayHelloRequest(String uid, int sayHelloType, int sayHelloNum) {
		super();
		this.uid = uid;
		this.sayHelloType = sayHelloType;
		this.sayHelloNum = sayHelloNum;
		setSayHelloNum();
	}

	public SayHelloRequest(String uid, int sayHelloType, String distance) {
		super();
		this.uid = uid;
		this.sayHelloType = sayHelloType;
		this.distance = distance;
	}

	/**
	 * Sets num, not sayHelloNum. This happens only when match counting is enabled and the type is
	 * not 5. A stored count of 0 becomes 1 and is written back, so the next request reads 1.
	 */
	private void setSayHelloNum() {
		if (CommonUtils.isMatchCountEnabled() && sayHelloType != 5) {
			BCApplication bcApp = BCApplication.getApplication();
			num = bcApp.getMatchCount();
			if (num == 0) {
				num = num + 1;
				bcApp.setMatchCount(num);
			}
		}
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getSayHelloType() {
		return sayHelloType;
	}

	public void setSayHelloType(int sayHelloType) {
		this.sayHelloType = sayHelloType;
	}

	public int getSayHelloNum() {
		return sayHelloNum;
	}

	public void setSayHelloNum(int sayHelloNum) {
		this.sayHelloNum = sayHelloNum;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

}
