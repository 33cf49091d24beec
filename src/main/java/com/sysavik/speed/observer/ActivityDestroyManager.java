/*
 * Keeps, for each Context, a list of destroy callbacks in one shared instance. register files a
 * listener under its Context, unregister drops one, and destroyForContext runs every callback for
 * that Context and then forgets the entry.
 */
package com.sysavik.speed.observer;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityDestroyManager {
    private static ActivityDestroyManager instance = null;
    /**
     * Context keys stay referenced from here until destroyForContext removes them.
     */
    private HashMap<Context, List<ActivityDestroyListener>> listeners;

    private ActivityDestroyManager() {
        listeners = new HashMap<Context, List<ActivityDestroyListener>>();
    }

    public static ActivityDestroyManager getInstance() {
        if (instance == null) {
            synchronized (ActivityDestroyManager.class) {
                if (instance == null) {
                    instance = new ActivityDestroyManager();
                }
            }
        }
        return instance;
    }

    public void destroyForContext(Context context) {
        List<ActivityDestroyListener> list = listeners.get(context);
        if (list != null) {
            // Runs from the last registered listener to the first. Each callback's exception is
            // caught and printed, so one failing listener does not stop the rest.
            for (int i = list.size() - 1; i >= 0; i--) {
                try {
                    list.get(i).onActivityDestory();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Clearing and then removing the entry means a later register for the same Context
            // starts with a fresh, empty list.
            list.clear();
        }
        listeners.remove(context);
    }

    public void register(Context context, ActivityDestroyListener listener) {
        List<ActivityDestroyListener> list = listeners.get(context);
        if (list == null) {
            list = new ArrayList<ActivityDestroyListener>();
            listeners.put(context, list);
        }
        // contains uses equals, so registering the same listener twice under one Context keeps a
        // single entry.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregister(Context context, ActivityDestroyListener listener) {
        List<ActivityDestroyListener> list = listeners.get(context);
        if (list != null) {
            list.remove(listener);
        }
    }

    public interface ActivityDestroyListener {
        void onActivityDestory();
    }
}
