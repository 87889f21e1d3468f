/*
 * Starts the GeTui push SDK on the application instance, binding its push service class, then the
 * intent service that receives push events.
 */
package com.app.helper;

import com.app.BCApplication;
import com.app.service.GeTuiIntentService;
import com.app.service.GeTuiPushServer;
import com.igexin.sdk.PushManager;

public class PushService {
	public static void initPush() {
		BCApplication application = BCApplication.getInstance();
		PushManager.getInstance().initialize(application,
				GeTuiPushServer.class);
		PushManager.getInstance().registerPushIntentService(application,
				GeTuiIntentService.class);
	}
}
