package com.app.model.request;

/**
 * Loads the services on sale of one kind.
 */
public class ServiceConfigRequest {
	/** 服务类型 4会员 7钻石 */
	private int type;

	public ServiceConfigRequest() {
		super();
	}

	/**
	 * An unset type stays 0, matching neither listed service kind.
	 */
	public ServiceConfigRequest(int type) {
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
