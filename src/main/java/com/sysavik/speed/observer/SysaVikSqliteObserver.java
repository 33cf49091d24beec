/*
 * Forwards add, delete and update events for downloaded-game records to the listeners that claim
 * each record. Each notify method asks every listener contains with the record's gameUnique and
 * calls the matching callback only on those that return true. All notify and register methods are
 * synchronized on the instance, so they do not interleave, and callbacks run while that lock is
 * held.
 */
package com.sysavik.speed.observer;

import android.text.TextUtils;

import com.sysavik.speed.bean.table.DownloadGameInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的用途:本地数据库下载游戏信息变化监听者
 */
public class SysaVikSqliteObserver {
    /**
     * The field is public and not final, so getInstance returns whatever instance was last
     * assigned here.
     */
    public static SysaVikSqliteObserver mSysaVikSqliteObserver;
    private List<SqliteChangeListener> listeners;

    /**
     * The constructor is public, and instances made with it keep their own listener lists apart
     * from the shared one.
     */
    public SysaVikSqliteObserver() {
        listeners = new ArrayList<>();
    }

    public static SysaVikSqliteObserver getInstance() {
        if (mSysaVikSqliteObserver == null) {
            synchronized (SysaVikSqliteObserver.class) {
                if (mSysaVikSqliteObserver == null) {
                    mSysaVikSqliteObserver = new SysaVikSqliteObserver();
                }
            }
        }
        return mSysaVikSqliteObserver;
    }

    /**
     * 添加数据库数据改变时触发
     */
    public synchronized void notifyAdd(DownloadGameInfoBean downloadBean) {
        // Records with a null or empty download URL are dropped without notice. downloadBean must
        // be non-null, because its getter is called before any check.
        if (TextUtils.isEmpty(downloadBean.getGameDownloadUrl())) return;
        for (SqliteChangeListener listener : listeners) {
            // contains decides which listeners see the record. For example, a listener whose
            // contains is true only for one game's id receives events for that game alone.
            if (listener.contains(downloadBean.getGameUnique())) {
                listener.onAdd(downloadBean);
            }
        }
    }

    /**
     * 删除数据库数据改变时触发
     */
    public synchronized void notifyDelete(DownloadGameInfoBean downloadBean) {
        // Delete checks only for a null record. A record without a download URL still reaches
        // listeners here, unlike add and update.
        if (downloadBean == null) return;
        for (SqliteChangeListener listener : listeners) {
            if (listener.contains(downloadBean.getGameUnique())) {
                listener.onDelete(downloadBean);
            }
        }
    }

    /**
     * 更新数据库数据改变时触发
     */
    public synchronized void notifyUpdate(DownloadGameInfoBean downloadBean) {
        // Uses the same rule as notifyAdd: records with an empty URL are skipped, and a null
        // record throws.
        if (TextUtils.isEmpty(downloadBean.getGameDownloadUrl())) return;
        for (SqliteChangeListener listener : listeners) {
            if (listener.contains(downloadBean.getGameUnique())) {
                listener.onUpdate(downloadBean);
            }
        }
    }

    /**
     * 注册数据库数据改变时的监听者
     */
    public synchronized void registerLitePalChangeListener(SqliteChangeListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called at most once per
        // event.
        if (listener == null) return;
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * 解除注册数据库数据改变时的监听者
     */
    public synchronized void unregisterLitePalChangeListener(SqliteChangeListener listener) {
        if (listener == null) return;
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * contains is called once per listener on every notify, while the observer's lock is held.
     */
    public interface SqliteChangeListener {
        public void onAdd(DownloadGameInfoBean updateInfo);

        public void onDelete(DownloadGameInfoBean updateInfo);

        public void onUpdate(DownloadGameInfoBean updateInfo);

        public boolean contains(String gameUnique);

    }
}
