/*
 * Broadcast receiver that does one thing on any intent it receives: it writes a fixed log line
 * under the tag "Test".
 */
package com.app.third;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.base.util.LogUtil;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.log("Test", "初始化微信、QQ");
	}

}
