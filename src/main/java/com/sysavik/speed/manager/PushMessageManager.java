/*
 * Fans out push message events to registered listeners, sets the push alias, and deletes cached
 * data on a worker thread. Each dispatch method walks the listener list by index and calls one
 * callback on every non-null listener. Listeners join with addListener and leave with
 * removeListener. UserManager calls setAlias with the user id each time it saves login data.
 */
package com.sysavik.speed.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.table.JPushMessage;
import com.sysavik.speed.utils.FileCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PushMessageManager {

    public interface PushMessageListener {
        /**
         * 收到推送
         * @param msgInfo 推送消息
         */
        void onReceiveMessage(JPushMessage msgInfo);

        /**
         * 修改已读未读标记
         * @param msgId 推送消息id
         * @param msgStatus 已读状态
         */
        void onReadStateChange(String msgId, int msgStatus);

        /**
         * 删除消息
         * @param msgId 推送消息id
         */
        void onMessageDelete(String msgId);

        /**
         * 删除全部消息
         */
        void onMessageDeleteAll();
    }

    private static PushMessageManager instance;
    /**
     * Static, so every instance and caller shares one list. addListener keeps it free of nulls and
     * duplicates.
     */
    private static List<PushMessageListener> listeners = new ArrayList<>();

    public static PushMessageManager getInstance() {
        if (instance == null) {
            synchronized (PushMessageManager.class) {
                if (instance == null) {
                    instance = new PushMessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a new thread per call. It deletes the JSON cache file stored under the key apkUrl
     * only when the cached content is non-empty; errors are printed and ignored, and the caller
     * isn't notified either way.
     */
    public void clearCachedApk(final Context context, final String apkUrl) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String cachedJson = FileCacheUtils.readJsonCache(context, apkUrl);
                    if (!TextUtils.isEmpty(cachedJson)) {
                        String path = FileCacheUtils.getJsonCachePath(context, apkUrl);
                        File cachedFile = new File(path);
                        cachedFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void dispatchReceiveMessage(JPushMessage msgInfo) {
        PushMessageListener listener;
        // The size is re-read on each pass, so a listener added by a callback during dispatch is
        // also called in the same pass.
        for(int i = 0; i < listeners.size(); i++) {
            listener = listeners.get(i);
            if(listener != null) {
                listener.onReceiveMessage(msgInfo);
            }
        }
    }

    public void addListener(PushMessageListener listener) {
        if(listeners != null) {
            if(listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void setAlias(String alias) {
        // The second argument is the sequence number that JPush echoes back in its alias callback;
        // it is always 1 here.
        JPushInterface.setAlias(SysaVikSpeedApplication.getAppContext(), 1, alias);
    }

    public void dispatchReadStateChange(String msgId, int msgStatus) {
        PushMessageListener listener;
        for(int i = 0; i < listeners.size(); i++) {
            listener = listeners.get(i);
            if(listener != null) {
                listener.onReadStateChange(msgId, msgStatus);
            }
        }
    }

    public void dispatchMessageDeleteAll() {
        PushMessageListener listener;
        for(int i = 0; i < listeners.size(); i++) {
            listener = listeners.get(i);
            if(listener != null) {
                listener.onMessageDeleteAll();
            }
        }
    }

    public void removeListener(PushMessageListener listener) {
        if(listeners != null) {
            // Removes the first equal entry, which is the only one because addListener rejects
            // duplicates.
            if(listener != null && listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public void dispatchMessageDelete(String msgId) {
        PushMessageListener listener;
        for(int i = 0; i < listeners.size(); i++) {
            listener = listeners.get(i);
            if(listener != null) {
                listener.onMessageDelete(msgId);
            }
        }
    }

}
