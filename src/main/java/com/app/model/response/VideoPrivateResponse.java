/*
 * Carries a user's private videos as one list, which is read and replaced whole through its getter
 * and setter.
 */
package com.app.model.response;

import com.app.model.VideoPrivate;

import java.util.ArrayList;

/**
 * A user's private videos.
 */
public class VideoPrivateResponse {
	private ArrayList<VideoPrivate> videoPrivates;

	public ArrayList<VideoPrivate> getVideoPrivates() {
		return videoPrivates;
	}

	public void setVideoPrivates(ArrayList<VideoPrivate> videoPrivates) {
		this.videoPrivates = videoPrivates;
	}
}
