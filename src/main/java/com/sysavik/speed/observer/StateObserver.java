/*
 * Broadcasts a task id and reason to every registered listener through one shared instance,
 * created under a dedicated static lock object. For each listener in registration order,
 * dispatchState calls onBegin and then onEvent.
 */
package com.sysavik.speed.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的用途:请求返回观察者
 */
public class StateObserver {

    private static StateObserver instance = null;
    private List<StateListener> listeners;
    private static Object lock = new Object();

    private StateObserver() {
        listeners = new ArrayList<StateListener>();
    }

    public static StateObserver getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new StateObserver();
                }
            }
        }
        return instance;
    }

    public void addListener(StateListener listener) {
        // No null check is made here. A null entry would throw at dispatch, and that error is
        // caught and printed per listener.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void dispatchState(String taskId, String reason) {
        for (int i = 0; i < listeners.size(); i++) {
            try {
                // onBegin always comes first. If it throws, onEvent is skipped for that listener
                // only, the error is printed, and the loop moves on.
                listeners.get(i).onBegin();
                listeners.get(i).onEvent(taskId, reason);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    public interface StateListener {
        void onEvent(final String taskId, final String reason);

        void onBegin();
    }
}
