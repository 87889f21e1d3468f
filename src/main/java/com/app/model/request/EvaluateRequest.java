/*
 * Holds an evaluation for one chat channel: a score, a list of tag strings and a gift id, all set
 * by the constructor. The tags list is stored as the reference that was passed in, without a copy.
 */
package com.app.model.request;

import java.util.List;

public class EvaluateRequest {

	private String channelId;
	private int score;
	private List<String> tags;
	private String giftId;

	public EvaluateRequest(String channelId, int score, List<String> tags, String giftId) {
		super();
		this.channelId = channelId;
		this.score = score;
		this.tags = tags;
		this.giftId = giftId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public String getGiftId() {
		return giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

}
