/*
 * Plain request bean for account creation; age, gender and location are stored as given, and
 * nothing checks their ranges.
 */
package com.app.model.request;

import com.app.model.LocationInfo;

/**
 * Registers a new account with age, gender and location.
 */
public class RegisterRequest {
	/**
	 * With the no-arg constructor, age stays 0 until set, and so does gender; since 0 is one of
	 * gender's two documented values, an unset gender cannot be told apart from a chosen one.
	 */
	private int age;
	/** 0男 1女 */
	private int gender;
	private LocationInfo locationInfo;

	public RegisterRequest() {
		super();
	}

	public RegisterRequest(int age, int gender, LocationInfo locationInfo) {
		super();
		this.age = age;
		this.gender = gender;
		this.locationInfo = locationInfo;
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
