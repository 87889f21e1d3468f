/*
 * Plain request bean for phone login, where the choice of constructor decides whether registration
 * data goes along.
 */
package com.app.model.request;

import com.app.model.LocationInfo;

/**
 * Logs in (or registers, with age and gender) with a phone number and SMS code.
 */
public class UserMobileLoginRequest {
	private String mobile;
	private String smsCode;
	private int age;
	private int gender;
	private LocationInfo locationInfo;

	public UserMobileLoginRequest() {
		super();
	}

	/**
	 * Leaves age and gender at 0; since int cannot be null, a login built here still carries age 0
	 * and gender 0, which cannot be told apart from a registration that sends those values.
	 */
	public UserMobileLoginRequest(String mobile, String smsCode, LocationInfo locationInfo) {
		super();
		this.mobile = mobile;
		this.smsCode = smsCode;
		this.locationInfo = locationInfo;
	}

	/**
	 * Use this form for a first login that also registers, passing age and gender with the
	 * location.
	 */
	public UserMobileLoginRequest(String mobile, String smsCode, int age, int gender, LocationInfo locationInfo) {
		super();
		this.mobile = mobile;
		this.smsCode = smsCode;
		this.age = age;
		this.gender = gender;
		this.locationInfo = locationInfo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public LocationInfo getLocationInfo() {
		return locationInfo;
	}

	public void setLocationInfo(LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
	}
}
