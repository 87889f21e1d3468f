package com.app.model;

import com.base.util.db.orm.annotation.Id;
import com.base.util.db.orm.annotation.Table;

/**
 * A saved login account, one row per member, kept by AccountDb (newest first by time).
 */
@Table(name = "db_account")
public class AccountInfo {
	/** 用户ID */
	@Id(column = "member_id")
	private String memberId;
	/** 账号 */
	private String account;
	/** 密码 */
	private String password;
	/** 保存时间 yyyy-MM-dd HH:mm:ss */
	private String time;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * The fixed-width yyyy-MM-dd HH:mm:ss text sorts as a plain string in time order, which
	 * newest-first ordering relies on.
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
