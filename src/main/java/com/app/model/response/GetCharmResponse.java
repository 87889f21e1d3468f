/*
 * Carries a charm ranking: my own place and today's score gain as plain ints, plus a list of
 * CharmView rows, one per ranked user. CharmView is a static nested class, so rows can be built
 * without an outer GetCharmResponse instance.
 */
package com.app.model.response;

import java.util.List;

/**
 * The charm ranking.
 */
public class GetCharmResponse {
	/** 我的排名 */
	private int mySort;
	/** 今日加分 */
	private int todayAddScore;
	/**
	 * Null until setCharmViews is called; the setter stores the given list reference as is, so
	 * later changes to that list show through the getter.
	 */
	private List<CharmView> charmViews;

	public int getMySort() {
		return mySort;
	}

	public void setMySort(int mySort) {
		this.mySort = mySort;
	}

	public int getTodayAddScore() {
		return todayAddScore;
	}

	public void setTodayAddScore(int todayAddScore) {
		this.todayAddScore = todayAddScore;
	}

	public List<CharmView> getCharmViews() {
		return charmViews;
	}

	public void setCharmViews(List<CharmView> charmViews) {
		this.charmViews = charmViews;
	}

	/**
	 * One ranked user.
	 */
	public static class CharmView {
		/**
		 * A long, unlike the int ranks and scores beside it.
		 */
		private long userId;
		private String nickName;
		private String iconUrl;
		private int age;
		private String provinceName;
		/** 名次 */
		private int sort;
		/** 魅力值 */
		private int charmScore;
		/** 1高信用 */
		private int isHighCredit;

		public long getUserId() {
			return userId;
		}

		public void setUserId(long userId) {
			this.userId = userId;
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

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public String getProvinceName() {
			return provinceName;
		}

		public void setProvinceName(String provinceName) {
			this.provinceName = provinceName;
		}

		/**
		 * The rank is stored on each row, apart from the row's position in the list; nothing here
		 * keeps the two in step.
		 */
		public int getSort() {
			return sort;
		}

		public void setSort(int sort) {
			this.sort = sort;
		}

		public int getCharmScore() {
			return charmScore;
		}

		public void setCharmScore(int charmScore) {
			this.charmScore = charmScore;
		}

		public int getIsHighCredit() {
			return isHighCredit;
		}

		public void setIsHighCredit(int isHighCredit) {
			this.isHighCredit = isHighCredit;
		}
	}
}
