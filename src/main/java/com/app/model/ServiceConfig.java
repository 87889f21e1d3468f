/*
 * Describes one purchasable service as a serializable bean: its id, price, diamond count, a
 * combined description and five description lines. All are set and read through plain accessors.
 */
package com.app.model;

import java.io.Serializable;

/**
 * A purchasable service (VIP or diamonds). serviceDesc holds "name_discount".
 */
public class ServiceConfig implements Serializable {
	private static final long serialVersionUID = -5838671441863105836L;
	private String serviceId;
	/** 价格 */
	private int amount;
	/**
	 * diamondCount is kept apart from amount; the class does not derive one from the other.
	 */
	private int diamondCount;
	/**
	 * The class never splits the packed name and discount, so callers must split it on the
	 * underscore themselves.
	 */
	private String serviceDesc;
	/**
	 * The five description lines are separate fields, not a list, so adding a sixth needs a new
	 * field and a new pair of accessors.
	 */
	private String firstDesc;
	private String secondDesc;
	private String thirdDesc;
	private String fourthDesc;
	private String fifthDesc;

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getDiamondCount() {
		return diamondCount;
	}

	public void setDiamondCount(int diamondCount) {
		this.diamondCount = diamondCount;
	}

	public String getServiceDesc() {
		return serviceDesc;
	}

	public void setServiceDesc(String serviceDesc) {
		this.serviceDesc = serviceDesc;
	}

	public String getFirstDesc() {
		return firstDesc;
	}

	public void setFirstDesc(String firstDesc) {
		this.firstDesc = firstDesc;
	}

	public String getSecondDesc() {
		return secondDesc;
	}

	public void setSecondDesc(String secondDesc) {
		this.secondDesc = secondDesc;
	}

	public String getThirdDesc() {
		return thirdDesc;
	}

	public void setThirdDesc(String thirdDesc) {
		this.thirdDesc = thirdDesc;
	}

	public String getFourthDesc() {
		return fourthDesc;
	}

	public void setFourthDesc(String fourthDesc) {
		this.fourthDesc = fourthDesc;
	}

	public String getFifthDesc() {
		return fifthDesc;
	}

	public void setFifthDesc(String fifthDesc) {
		this.fifthDesc = fifthDesc;
	}
}
