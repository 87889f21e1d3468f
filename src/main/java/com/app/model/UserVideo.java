/*
 * Pairs a video link with its cover image link in a serializable bean whose accessors store and
 * return the strings unchanged.
 */
package com.app.model;

import java.io.Serializable;

/**
 * A user's video and its cover image.
 */
public class UserVideo implements Serializable {
	private static final long serialVersionUID = 7418670526001024937L;
	private String videoUrl;
	/** 视频封面 */
	private String videoImgUrl;

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoImgUrl() {
		return videoImgUrl;
	}

	public void setVideoImgUrl(String videoImgUrl) {
		this.videoImgUrl = videoImgUrl;
	}
}
