/*
 * Holds the last known network and Wi-Fi flags and forwards changes to listeners. The constructor
 * seeds both flags from CommonHelper, and afterwards they change only when notifyNetChange is
 * called with new values. Because the flags are stored before listeners run, a listener that calls
 * isWifi or isNetworkAvailable during its callback sees the new state.
 */
package com.sysavik.speed.observer;

import com.sysavik.speed.utils.CommonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的用途:网络状态监听者
 */
public class NetworkObserver {
    private static NetworkObserver instance;
    private boolean networkAvailable;
    private boolean wifiAvailable;
    private List<NetworkListener> listeners;

    /**
     * The constructor is public, so other instances, each with its own flags and listeners, can
     * exist besides the one from getInstance.
     */
    public NetworkObserver() {
        listeners = new ArrayList<NetworkListener>();
        networkAvailable = CommonHelper.isNetworkAvailable();
        wifiAvailable = CommonHelper.isWifi();
    }

    public static NetworkObserver getInstance() {
        if (instance == null) {
            synchronized (NetworkObserver.class) {
                if (instance == null) {
                    instance = new NetworkObserver();
                }
            }
        }
        return instance;
    }

    public void addListener(NetworkListener listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void notifyNetChange(boolean isAvailable, boolean isWifi) {
        this.wifiAvailable = isWifi;
        this.networkAvailable = isAvailable;
        // Nothing is caught here, so an exception from one listener skips the ones after it.
        // InstalledAppManager is one such listener and may start a rescan from this call.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onNetChange(isAvailable, isWifi);
        }
    }

    public void removeListener(NetworkListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public boolean isWifi() {
        return wifiAvailable;
    }

    public boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public interface NetworkListener {
        void onNetChange(boolean isNetAvaiable, boolean isWifi);
    }
}
