/*
 * Wraps a single Dynamic under the dynamicDetail key, with one getter and one setter.
 */
package com.app.model.response;

import com.app.model.Dynamic;

public class DynamicDetailResponse {

	private Dynamic dynamicDetail;

	public Dynamic getDynamicDetail() {
		return dynamicDetail;
	}

	public void setDynamicDetail(Dynamic dynamicDetail) {
		this.dynamicDetail = dynamicDetail;
	}

}
