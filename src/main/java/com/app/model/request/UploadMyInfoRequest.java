/*
 * Collects a partial profile update: every field is a reference type, so an unset one stays null
 * and, per the class comment, is left out of the request. Coded attributes use Integer instead of
 * int so that a real 0 can be sent while null means no change. There is only the implicit
 * constructor: a caller starts empty and calls just the setters it needs.
 */
package com.app.model.request;

import com.app.model.Area;
import com.app.model.MatcherInfo;

import java.util.ArrayList;

/**
 * Changes to my profile. Only the fields that are set (not null) are sent.
 */
public class UploadMyInfoRequest {
	private String nickName;
	/**
	 * Kept as a String; its date format is not checked here.
	 */
	private String birthday;
	/**
	 * height and weight are Strings as well, so their units and format are whatever the caller
	 * supplies.
	 */
	private String height;
	private String weight;
	/** 独白 */
	private String monologue;
	/**
	 * From here through childStatus, each coded attribute is a boxed Integer; the meaning of each
	 * code is not defined in this class.
	 */
	private Integer bloodType;
	private Integer diploma;
	private Integer work;
	private Integer role;
	private Integer income;
	private Integer charm;
	private Integer maritalStatus;
	private Integer houseStatus;
	/** 异地恋 */
	private Integer yiDiLian;
	private Integer iLikeType;
	private Integer premaritalSex;
	private Integer parentsLiveWith;
	private Integer childStatus;
	/** 性格 */
	private ArrayList<Integer> listDisposition;
	/** 爱好 */
	private ArrayList<Integer> listHobby;
	/**
	 * area and matcherInfo are held by reference, so later changes the caller makes to those
	 * objects show up in this request.
	 */
	private Area area;
	private MatcherInfo matcherInfo;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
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

	public String getMonologue() {
		return monologue;
	}

	public void setMonologue(String monologue) {
		this.monologue = monologue;
	}

	public Integer getBloodType() {
		return bloodType;
	}

	/**
	 * Passing null clears a value set earlier, so the field is again left out.
	 */
	public void setBloodType(Integer bloodType) {
		this.bloodType = bloodType;
	}

	public Integer getDiploma() {
		return diploma;
	}

	public void setDiploma(Integer diploma) {
		this.diploma = diploma;
	}

	public Integer getWork() {
		return work;
	}

	public void setWork(Integer work) {
		this.work = work;
	}

	public Integer getRole() {
		return role;
	}

	public void setRole(Integer role) {
		this.role = role;
	}

	public Integer getIncome() {
		return income;
	}

	public void setIncome(Integer income) {
		this.income = income;
	}

	public Integer getCharm() {
		return charm;
	}

	public void setCharm(Integer charm) {
		this.charm = charm;
	}

	public Integer getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(Integer maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public Integer getHouseStatus() {
		return houseStatus;
	}

	public void setHouseStatus(Integer houseStatus) {
		this.houseStatus = houseStatus;
	}

	public Integer getYiDiLian() {
		return yiDiLian;
	}

	public void setYiDiLian(Integer yiDiLian) {
		this.yiDiLian = yiDiLian;
	}

	public Integer getiLikeType() {
		return iLikeType;
	}

	public void setiLikeType(Integer iLikeType) {
		this.iLikeType = iLikeType;
	}

	public Integer getPremaritalSex() {
		return premaritalSex;
	}

	public void setPremaritalSex(Integer premaritalSex) {
		this.premaritalSex = premaritalSex;
	}

	public Integer getParentsLiveWith() {
		return parentsLiveWith;
	}

	public void setParentsLiveWith(Integer parentsLiveWith) {
		this.parentsLiveWith = parentsLiveWith;
	}

	public Integer getChildStatus() {
		return childStatus;
	}

	public void setChildStatus(Integer childStatus) {
		this.childStatus = childStatus;
	}

	public ArrayList<Integer> getListDisposition() {
		return listDisposition;
	}

	/**
	 * Stores the caller's list itself; an empty list counts as set and is sent, while null is left
	 * out.
	 */
	public void setListDisposition(ArrayList<Integer> listDisposition) {
		this.listDisposition = listDisposition;
	}

	public ArrayList<Integer> getListHobby() {
		return listHobby;
	}

	/**
	 * Same rule as listDisposition: setting an empty list differs from leaving it null.
	 */
	public void setListHobby(ArrayList<Integer> listHobby) {
		this.listHobby = listHobby;
	}

	public Area getArea() {
		return area;
	}

	public void setArea(Area area) {
		this.area = area;
	}

	public MatcherInfo getMatcherInfo() {
		return matcherInfo;
	}

	public void setMatcherInfo(MatcherInfo matcherInfo) {
		this.matcherInfo = matcherInfo;
	}
}
