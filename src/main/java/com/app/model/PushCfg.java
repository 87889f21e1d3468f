/*
 * Carries push timing settings as a Serializable bean. Unlike PayUrlCfg, it seeds defaults: isOpen
 * starts at 1, startTime at 0 and endTime at 23, while the rest, including isOpenGT, start at 0.
 * Units differ by field per their comments: milliseconds for the delay and loop values, seconds
 * for tweetMsgTime. Nothing here converts units, checks that startTime is below endTime, or checks
 * that intervals are positive.
 */
package com.app.model;

import java.io.Serializable;

public class PushCfg implements Serializable {
	private static final long serialVersionUID = -5438097341240181786L;
	/**
	 * 是否开启推流
	 */
	private int isOpen = 1;
	/**
	 * 夜间推送开启时间
	 */
	private int startTime = 0;
	/**
	 * 夜间推送结束时间
	 */
	private int endTime = 23;
	/**
	 * 每次推送延迟时间(毫秒)
	 */
	private int delayedTime;
	/**
	 * 后台推流时间间隔(毫秒)
	 */
	private long bgLoopTime;
	/**
	 * 前台推流时间间隔(毫秒)
	 */
	private long loopTime;
	
	/** 零钱查看锁屏视频的推送间隔时间(秒)*/
	private long tweetMsgTime;
	
	/** 锁屏视频推送间隔 */
	private long videoLoopTime;
	
	/** 是否开启个推   0关闭1开启*/
	private int isOpenGT;
	
	public int getIsOpen() {
		return isOpen;
	}
	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}
	public int getStartTime() {
		return startTime;
	}
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}
	public int getEndTime() {
		return endTime;
	}
	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}
	/**
	 * delayedTime is an int while the interval fields are long, so a long value must be cast down
	 * before it can be stored here.
	 */
	public int getDelayedTime() {
		return delayedTime;
	}
	public void setDelayedTime(int delayedTime) {
		this.delayedTime = delayedTime;
	}
	public long getBgLoopTime() {
		return bgLoopTime;
	}
	public void setBgLoopTime(long bgLoopTime) {
		this.bgLoopTime = bgLoopTime;
	}
	public long getLoopTime() {
		return loopTime;
	}
	public void setLoopTime(long loopTime) {
		this.loopTime = loopTime;
	}
	public long getTweetMsgTime() {
		return tweetMsgTime;
	}
	public void setTweetMsgTime(long tweetMsgTime) {
		this.tweetMsgTime = tweetMsgTime;
	}
	public long getVideoLoopTime() {
		return videoLoopTime;
	}
	public void setVideoLoopTime(long videoLoopTime) {
		this.videoLoopTime = videoLoopTime;
	}
	public int getIsOpenGT() {
		return isOpenGT;
	}
	public void setIsOpenGT(int isOpenGT) {
		this.isOpenGT = isOpenGT;
	}
	
}
