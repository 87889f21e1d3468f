package com.app.model.request;

/**
 * Loads the charm ranking of one kind.
 */
public class GetCharmRequest {
	/** 榜单类型 */
	private int type;

	/**
	 * Leaves type 0; use the other constructor to choose a ranking.
	 */
	public GetCharmRequest() {
		super();
	}

	public GetCharmRequest(int type) {
		super();
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
