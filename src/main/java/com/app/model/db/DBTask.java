/*
 * Maps one row of the db_task table, keyed by the login_time column, to a bean with plain
 * accessors. The other fields hold the day's counts as ints and the last greeting time as a
 * string.
 */
package com.app.model.db;

import com.base.util.db.orm.annotation.Id;
import com.base.util.db.orm.annotation.Table;

/**
 * The daily login task row, keyed by the login time: greetings sent and exits that day.
 */
@Table(name = "db_task")
public class DBTask {
	/** 登录时间 */
	@Id(column = "login_time")
	private String loginTime;
	/** 当天打招呼数 */
	private int showSayHelloDialogCount;
	/** 最后打招呼时间 */
	private String lastSayHelloTime;
	/** 退出次数 */
	private int exitTimes;
	private int isSeeAgain;

	/**
	 * Leaves every field at its default, so the key is null until setLoginTime is called.
	 */
	public DBTask() {
		super();
	}

	/**
	 * Starts a row for the given login time with both counts and isSeeAgain at 0 and
	 * lastSayHelloTime null.
	 */
	public DBTask(String loginTime) {
		super();
		this.loginTime = loginTime;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public int getShowSayHelloDialogCount() {
		return showSayHelloDialogCount;
	}

	public void setShowSayHelloDialogCount(int showSayHelloDialogCount) {
		this.showSayHelloDialogCount = showSayHelloDialogCount;
	}

	public String getLastSayHelloTime() {
		return lastSayHelloTime;
	}

	public void setLastSayHelloTime(String lastSayHelloTime) {
		this.lastSayHelloTime = lastSayHelloTime;
	}

	public int getExitTimes() {
		return exitTimes;
	}

	public void setExitTimes(int exitTimes) {
		this.exitTimes = exitTimes;
	}

	public int getIsSeeAgain() {
		return isSeeAgain;
	}

	public void setIsSeeAgain(int isSeeAgain) {
		this.isSeeAgain = isSeeAgain;
	}
}
