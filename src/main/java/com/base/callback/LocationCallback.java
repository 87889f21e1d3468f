package com.base.callback;

import com.baidu.location.BDLocation;

/**
 * 定位结果回调。在 BaseApplication 注册后，BaseActivity.startLocation() 把定位结果交给它。
 */
public interface LocationCallback {

	/**
	 * @param location 定位结果
	 */
	public void update(BDLocation location);
}
