package com.app.model.response;

/**
 * Start-up switches of the app.
 */
public class InitAppResponse {
	/** 是否成功 1是 0否 */
	private int isSucceed;
	/** "1" forces phone registration */
	private String isMobileReg;

	public int getIsSucceed() {
		return isSucceed;
	}

	public void setIsSucceed(int isSucceed) {
		this.isSucceed = isSucceed;
	}

	/**
	 * Text, not int: compare with "1".equals(...), which also copes with null.
	 */
	public String getIsMobileReg() {
		return isMobileReg;
	}

	public void setIsMobileReg(String isMobileReg) {
		this.isMobileReg = isMobileReg;
	}
}
