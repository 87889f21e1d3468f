/*
 * Holds a page of users who like the current user. The outer object carries the list, and each
 * nested bean holds one such user's id, nickname, icon address and the time the like was added,
 * all read and written through plain accessors.
 */
package com.app.model.response;

import java.util.List;

/**
 * A page of the users who like me.
 */
public class WhoLoveMeResponse {
	private List<UserLikeMeViewsBean> userLikeMeViews;

	public List<UserLikeMeViewsBean> getUserLikeMeViews() {
		return userLikeMeViews;
	}

	public void setUserLikeMeViews(List<UserLikeMeViewsBean> userLikeMeViews) {
		this.userLikeMeViews = userLikeMeViews;
	}

	/**
	 * One user who likes me.
	 */
	public static class UserLikeMeViewsBean {
		private long likeMeUserId;
		private String nickName;
		private String iconUrl;
		/**
		 * Kept as the text the response gives and not parsed into a date here.
		 */
		private String addTime;

		public long getLikeMeUserId() {
			return likeMeUserId;
		}

		public void setLikeMeUserId(long likeMeUserId) {
			this.likeMeUserId = likeMeUserId;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}

		public String getAddTime() {
			return addTime;
		}

		public void setAddTime(String addTime) {
			this.addTime = addTime;
		}
	}
}
