/*
 * Bundles a private video in a serializable bean: its owner, its video and cover links, display
 * strings for time, title, description and counts, and its comments.
 */
package com.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A private video with its owner, counts and comments. The counts are display text.
 */
public class VideoPrivate implements Serializable {
	private static final long serialVersionUID = -5164542405710627050L;
	private UserBase userBase;
	private UserVideo userVideo;
	private String time;
	private String videoTitle;
	private String videoDes;
	/**
	 * The counts are strings, so any arithmetic on them needs parsing first, and an unset count is
	 * null rather than 0.
	 */
	private String commentNum;
	private String unlockNum;
	/**
	 * Stored by reference as given and null until set; the comment count text above is not checked
	 * against this list's size.
	 */
	private ArrayList<VideoComment> videoComments;

	public UserBase getUserBase() {
		return userBase;
	}

	public void setUserBase(UserBase userBase) {
		this.userBase = userBase;
	}

	public UserVideo getUserVideo() {
		return userVideo;
	}

	public void setUserVideo(UserVideo userVideo) {
		this.userVideo = userVideo;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getVideoDes() {
		return videoDes;
	}

	public void setVideoDes(String videoDes) {
		this.videoDes = videoDes;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public String getUnlockNum() {
		return unlockNum;
	}

	public void setUnlockNum(String unlockNum) {
		this.unlockNum = unlockNum;
	}

	public ArrayList<VideoComment> getVideoComments() {
		return videoComments;
	}

	public void setVideoComments(ArrayList<VideoComment> videoComments) {
		this.videoComments = videoComments;
	}
}
