/*
 * Stores four int counts and flags, but only isMsgPayment and isLifeLongPayment have accessors.
 * The other fields can only be reached by code that works on fields directly.
 */
package com.app.model.response;

public class IsPayResponse {
	private int isMsgPayment;
	private int isLifeLongPayment;
    private int diamondCount;
    private int superLightCount;


    public int getIsMsgPayment() {
		return isMsgPayment;
	}

	public void setIsMsgPayment(int isMsgPayment) {
		this.isMsgPayment = isMsgPayment;
	}

	public int getIsLifeLongPayment() {
		return isLifeLongPayment;
	}
	
	public void setIsLifeLongPayment(int isLifeLongPayment) {
		this.isLifeLongPayment = isLifeLongPayment;
	}

	private int isLikeMe;
}
