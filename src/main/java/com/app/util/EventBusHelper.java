package com.app.util;

import de.greenrobot.event.EventBus;

/**
 * The app's event bus: a thin wrapper of the default EventBus, so events posted through either
 * reach the same subscribers. Registering a subscriber that is already registered does nothing
 * (the grid tab registers each time it becomes visible).
 */
public class EventBusHelper {

    private static final EventBusHelper INSTANCE = new EventBusHelper();

    private EventBusHelper() {
    }

    public static EventBusHelper getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public void register(Object subscriber) {
        // The check comes first so a subscriber that registers each time it becomes visible is
        // registered only once.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
