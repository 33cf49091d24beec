/*
 * Broadcasts gift results to registered listeners. addListener adds each listener once, and
 * dispatchGiftState passes the package, result code and game name to each non-null listener in
 * registration order.
 */
package com.sysavik.speed.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的用途:礼包回调状态监听者
 */
public class GiftStateObserver {
    private static GiftStateObserver instance;
    /**
     * The list is static, so it is shared by every instance of the class, not only the one
     * getInstance returns.
     */
    private static List<GiftStateListener> listeners = new ArrayList<>();

    public static GiftStateObserver getInstance() {
        if (instance == null) {
            synchronized (GiftStateObserver.class) {
                if (instance == null) {
                    instance = new GiftStateObserver();
                }
            }
        }
        return instance;
    }

    public void addListener(GiftStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void dispatchGiftState(String pkg, int ret, String gamename) {
        // Null entries are passed over rather than called.
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) != null) {
                listeners.get(i).onGiftStateChange(pkg, ret, gamename);
            }
        }
    }

    public void removeListener(GiftStateListener listener) {
        listeners.remove(listener);
    }

    public interface GiftStateListener {
        void onGiftStateChange(String pkg, int ret, String gamename);
    }
}
