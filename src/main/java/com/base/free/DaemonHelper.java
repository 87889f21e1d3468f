package com.base.free;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 保活助手：按名字启动、停止应用的常驻服务。
 * <p>
 * 服务名写成 "/类全名"，与包名拼成 "包名/类全名" 的组件名。JVM 上没有本地 fork 的守护进程，
 * 这里直接用 startService 启动服务；进程名只用来在 stop 时找回启动过的服务，检查间隔不使用。
 */
public class DaemonHelper {

	private static DaemonHelper instance;

	/** 进程名 -> 启动的服务 */
	private final Map<String, ComponentName> services = new HashMap<String, ComponentName>();

	public static synchronized DaemonHelper getInstance() {
		if (instance == null) {
			instance = new DaemonHelper();
		}
		return instance;
	}

	/**
	 * @param packageName 应用包名
	 * @param serviceName 服务名，如 "/com.app.service.DfService"
	 * @param processName 服务所在进程名，如 ":df_service_v1"
	 * @param interval 守护进程检查服务的间隔（秒），JVM 上不使用
	 */
	public synchronized void start(String packageName, String serviceName, String processName, int interval) {
		// Example: "com.app" + "/com.app.service.DfService" gives
		// "com.app/com.app.service.DfService". A name without "/" yields null, and nothing starts.
		ComponentName component = ComponentName.unflattenFromString(packageName + serviceName);
		if (component == null) {
			return;
		}
		// Stored before starting. A second start under the same process name replaces the earlier
		// entry.
		services.put(processName, component);
		Context context = BaseApplication.getInstance();
		context.startService(new Intent().setComponent(component));
	}

	/**
	 * 停止之前以 processName 启动的服务（服务属于 packageName 这个应用）。
	 */
	public synchronized void stop(String packageName, String processName) {
		// Removing first means a repeated stop finds nothing and returns.
		ComponentName component = services.remove(processName);
		if (component == null) {
			return;
		}
		Context context = BaseApplication.getInstance();
		context.stopService(new Intent().setComponent(component));
	}
}
