/*
 * Relays a button event, carrying a package, a URL and a type, to every registered listener
 * through one shared instance. addListener skips null and duplicate listeners, and removeListener
 * drops one by equality.
 */
package com.sysavik.speed.observer;

import java.util.ArrayList;
import java.util.List;

public class KaiFuKaiCeObserver {
    private static KaiFuKaiCeObserver instance;
    private List<KaiFuKaiCeListener> listeners;

    private KaiFuKaiCeObserver() {
        listeners = new ArrayList<KaiFuKaiCeListener>();
    }

    public static KaiFuKaiCeObserver getInstance() {
        if (instance == null) {
            synchronized (KaiFuKaiCeObserver.class) {
                if (instance == null) {
                    instance = new KaiFuKaiCeObserver();
                }
            }
        }
        return instance;
    }

    public void addListener(KaiFuKaiCeListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * 点击开服开测按钮时分发事件.
     */
    public void dispatchKaiFuKaiCe(String pkg, String url, int type) {
        // Calls listeners in registration order. Nothing is caught here, so an exception from one
        // listener stops the loop and reaches the caller.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onClickKaiFuKaiCeBtnListener(pkg, url, type);
        }
    }

    public void removeListener(KaiFuKaiCeListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public interface KaiFuKaiCeListener {
        void onClickKaiFuKaiCeBtnListener(String pkg, String url, int type);
    }
}
