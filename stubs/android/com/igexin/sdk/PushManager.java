/*
 * Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (Getui is not served here, and the
 * real SDK runs a native push connection). There is no connection: this keeps the intent service
 * that the app registers, hands it a client id once it is registered, and delivers the messages
 * given to deliverMessage() to it, on the main thread, as the SDK would after a push arrives.
 */
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {

    private static PushManager sInstance;

    private Context mContext;
    private Class<? extends GTIntentService> mIntentServiceClass;
    /** The id this device has with the push service; made once, like the SDK's client id. */
    private final String mClientId = UUID.randomUUID().toString().replace("-", "");

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    /**
     * Starts push for the application. The user push service is where the real SDK runs its
     * connection; there is none here, so it is not started.
     */
    public synchronized void initialize(Context context, Class<?> userPushService) {
        mContext = context.getApplicationContext();
    }

    /**
     * Registers the service that receives the client id and the messages, and hands it the
     * client id (later, on the main thread).
     */
    public synchronized void registerPushIntentService(Context context,
            Class<? extends GTIntentService> intentService) {
        mContext = context.getApplicationContext();
        mIntentServiceClass = intentService;
        deliverClientId(mClientId);
    }

    /** Binds the user's alias to this client id; always accepted. */
    public boolean bindAlias(Context context, String alias) {
        return true;
    }

    /**
     * Hands a client id to the registered intent service. Returns false when no intent service
     * is registered yet.
     */
    public boolean deliverClientId(final String clientId) {
        return deliver(new Delivery() {
            @Override
            public void to(GTIntentService service, Context context) {
                service.onReceiveClientId(context, clientId);
            }
        });
    }

    /**
     * Delivers a transparent message (its payload, as pushed by the server) to the registered
     * intent service. Returns false when no intent service is registered yet.
     */
    public boolean deliverMessage(byte[] payload) {
        return deliverMessage(new GTTransmitMessage(payload));
    }

    public boolean deliverMessage(final GTTransmitMessage message) {
        return deliver(new Delivery() {
            @Override
            public void to(GTIntentService service, Context context) {
                service.onReceiveMessageData(context, message);
            }
        });
    }

    private interface Delivery {
        void to(GTIntentService service, Context context);
    }

    /** Makes an instance of the registered service on the main thread and calls it there. */
    private synchronized boolean deliver(final Delivery delivery) {
        final Context context = mContext;
        final Class<? extends GTIntentService> serviceClass = mIntentServiceClass;
        if (context == null || serviceClass == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GTIntentService service;
                try {
                    // This makes the service with newInstance instead of Android starting it, as
                    // it would for the SDK. It gets no base context and no onCreate, and each
                    // delivery gets a new instance.
                    service = serviceClass.newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("cannot create " + serviceClass.getName(), e);
                }
                delivery.to(service, context);
            }
        });
        return true;
    }
}
