/*
 * Carries a success flag named isSuccess, not isSucceed as in the sibling result classes, and a
 * list of NoticeViews, each holding only a content string.
 */
package com.app.model.response;

import java.util.List;

/**
 * A page of my notices.
 */
public class MeInformResponse {
	/** 是否成功 1是 */
	private int isSuccess;
	private List<NoticeViews> noticeViews;

	public int getIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(int isSuccess) {
		this.isSuccess = isSuccess;
	}

	public List<NoticeViews> getNoticeViews() {
		return noticeViews;
	}

	public void setNoticeViews(List<NoticeViews> noticeViews) {
		this.noticeViews = noticeViews;
	}

	/**
	 * One notice.
	 */
	public static class NoticeViews {
		/**
		 * Null until setContent is called.
		 */
		private String content;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
