/*
 * Builds one explicit intent to a named screen of this app and starts it; the target screen must
 * check the extra itself.
 */
package com.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 退出应用：回到根界面并让它关闭自己。
 * <p>
 * 启动 activityName 指的界面（getLocalClassName() 的值，即去掉应用包名前缀的类名），带上
 * FLAG_ACTIVITY_CLEAR_TOP 清掉它上面的所有界面，并带上 "exit_flag" = 1；根界面在 onNewIntent
 * 里见到这个标记就结束自己。
 */
public class ExitHelper {

	private final Context context;

	public ExitHelper(Context context) {
		this.context = context;
	}

	public void exit(String activityName) {
		Intent intent = new Intent();
		intent.setClassName(context, context.getPackageName() + "." + activityName);
		intent.putExtra("exit_flag", 1);
		// SINGLE_TOP lets an existing instance receive onNewIntent instead of being recreated.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context requires NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
