/*
 * Extends UserBase with voice-chat fields: an image URL, a list of photo URLs, a rating held
 * twice, as a double and as an int star count, and a call rate kept as text.
 */
package com.app.model.response;

import com.app.model.UserBase;

import java.util.List;

/**
 * A user of the voice-chat list: a UserBase with call rate, photos and rating.
 */
public class OnlinePlayUser extends UserBase {
	private static final long serialVersionUID = -3560233193490526712L;
	/** 头像 */
	private String imageUrl;
	private List<String> photos;
	/** 评分 */
	private double score;
	/** 评分(星) */
	private int scoreInt;
	/** 接通率 */
	private String callRate;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public List<String> getPhotos() {
		return photos;
	}

	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	/**
	 * scoreInt is set on its own; nothing here derives it from score, so the two can disagree.
	 */
	public int getScoreInt() {
		return scoreInt;
	}

	public void setScoreInt(int scoreInt) {
		this.scoreInt = scoreInt;
	}

	public String getCallRate() {
		return callRate;
	}

	public void setCallRate(String callRate) {
		this.callRate = callRate;
	}
}
