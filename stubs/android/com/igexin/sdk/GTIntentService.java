/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.GTIntentService (Getui is not served here): the
 * service the app extends to receive its client id, transparent messages, its online state and
 * command results. The stand-in PushManager creates the registered subclass and calls these.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The process id of the push service. */
    public abstract void onReceiveServicePid(Context context, int pid);

    /** The client id this device has with the push service. */
    public abstract void onReceiveClientId(Context context, String clientid);

    /** A transparent message; its payload is what the server pushed. */
    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    /** Whether the push connection is online. */
    public abstract void onReceiveOnlineState(Context context, boolean online);

    /** The result of a command such as binding an alias. */
    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
