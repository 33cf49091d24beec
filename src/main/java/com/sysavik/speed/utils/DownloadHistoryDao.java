/*
 * Static LitePal access to two tables: search History rows keyed by keyword, and
 * DownloadGameInfoBean rows keyed by gameUnique. Every download method is synchronized on the
 * class, so a lookup and the write that depends on it do not interleave across threads. Inserts,
 * updates and deletes of a single download row are followed by an add, update or delete call on
 * SysaVikSqliteObserver so listeners can refresh. The bulk state reset in markInterruptedDownloads
 * sends no notification.
 */
package com.sysavik.speed.utils;

import android.content.ContentValues;
import android.text.TextUtils;

import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.bean.table.History;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.observer.SysaVikSqliteObserver;

import org.litepal.crud.DataSupport;

import java.io.File;
import java.util.List;

public class DownloadHistoryDao {

    /**
     * 生成唯一主键：url、type 与包名拼接后取 md5
     */
    public static synchronized String buildMd5Key(String url, Object type, String pkg_name) {
        // String concatenation turns a null argument into the text "null". For example, url "u",
        // type 1 and package "p" hash the string "u1p".
        return CommonHelper.getMD5(url + type + pkg_name);
    }

    public static List<History> getHistoryList(int limit) {
        // Newest rows come first by date, capped at limit rows.
        return DataSupport.order("date desc").limit(limit).find(History.class);

    }
    public static void clearHistory() {
        DataSupport.deleteAll(History.class, "id > 0");
    }

    /**
     * 已有记录则更新，否则保存为新记录
     *
     * @param bean
     */
    public static synchronized void saveOrUpdateDownload(final DownloadGameInfoBean bean) {
        // Beans without a download URL are ignored entirely.
        if (bean != null && !TextUtils.isEmpty(bean.getGameDownloadUrl())) {
            // limit(1) is enough because the query only checks whether a row with this key exists.
            List<DownloadGameInfoBean> existing = DataSupport.where("gameUnique = ? ", bean.getGameUnique()).limit(1).find(DownloadGameInfoBean.class);
            if (existing == null || existing.size() < 1) {
                bean.save();
                SysaVikSqliteObserver.getInstance().notifyAdd(bean);
            } else {
                // Only the listed columns are overwritten; gameUnique and gameDownloadUrl keep
                // their stored values.
                ContentValues values = new ContentValues();
                values.put("savePath",bean.getSavePath());
                values.put("state",bean.getState());
                values.put("currentPos",bean.getCurrentPos());
                values.put("endPos",bean.getEndPos());
                values.put("gameId",bean.getGameId());
                values.put("gameName",bean.getGameName());
                values.put("pkgName",bean.getPkgName());
                values.put("gameVersionName",bean.getGameVersionName());
                values.put("versionCode",bean.getVersionCode());
                values.put("gameIconUrl",bean.getGameIconUrl());
                values.put("netState",bean.getNetState());
                values.put("speed",bean.getSpeed());
                values.put("gameType",bean.getGameType());
                values.put("gamePlatform",bean.getGamePlatform());
                values.put("channelId",bean.getChannelId());
                values.put("channelName",bean.getChannelName());
                values.put("isAcceleration",bean.isAcceleration);
                // Listeners receive the caller's bean rather than a freshly reloaded row.
                DataSupport.updateAll(DownloadGameInfoBean.class, values, "gameUnique = ? ", bean.getGameUnique());
                SysaVikSqliteObserver.getInstance().notifyUpdate(bean);
            }
        }
    }

    /**
     * 保存到数据库，先删除相同关键字的旧记录
     *
     * @param history
     */
    public static void saveHistory(final History history) {
        List<History> histories = DataSupport.where("keyword = ?",
                history.getKeyword()).find(History.class);
        // Removing every earlier row with the same keyword keeps at most one row per keyword
        // before the new one is saved.
        if (histories.size() > 0) {
            for (History h : histories) {
                DataSupport.delete(History.class, h.getId());
            }
        }
        history.save();
    }

    /**
     * 删除下载记录及已下载的文件
     *
     * @param gameUnique
     */
    public static synchronized void deleteDownload(String gameUnique) {
        // An empty or null key does nothing.
        if (!TextUtils.isEmpty(gameUnique)) {
            List<DownloadGameInfoBean> downloads = DataSupport.where("gameUnique = ? ", gameUnique).limit(1).find(DownloadGameInfoBean.class);
            if (downloads != null && downloads.size() > 0) {
                DataSupport.deleteAll(DownloadGameInfoBean.class, "gameUnique = ? ", gameUnique);
                // The row read before deletion is passed to listeners, and its savePath is then
                // used to remove the file. A null savePath makes the File constructor throw, which
                // the catch below absorbs.
                SysaVikSqliteObserver.getInstance().notifyDelete(downloads.get(0));
                try {
                    File file = new File(downloads.get(0).getSavePath());
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 根据 gameUnique 查询下载记录
     *
     * @param gameUnique
     */
    public static synchronized DownloadGameInfoBean getDownload(String gameUnique) {
        // Stays null when the key is empty or no row matches.
        DownloadGameInfoBean download = null;
        if (!TextUtils.isEmpty(gameUnique)) {
            List<DownloadGameInfoBean> downloads = DataSupport.where("gameUnique = ? ", gameUnique).limit(1).find(DownloadGameInfoBean.class);
            if (downloads != null && downloads.size() > 0) {
                download = downloads.get(0);
            }
        }
        return download;
    }

    /**
     * 获取数据库中的下载记录，根据state
     *
     * @param state
     */
    public static synchronized List<DownloadGameInfoBean> getDownloadsByState(int state) {
        List<DownloadGameInfoBean> downloadDatas = null;
        try {
            // The state is bound as a string because LitePal conditions take string arguments. The
            // method returns null if the query throws.
            downloadDatas = DataSupport.where("state = ?", String.valueOf(state)).find(DownloadGameInfoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadDatas;
    }

    /**
     * 把状态为 1、2 的下载记录改为状态 4
     */
    public static synchronized void markInterruptedDownloads() {
        ContentValues values = new ContentValues();
        // One ContentValues serves both updates, so rows in either the DOWNLOADING or the
        // TO_DOWNLOAD state end as DOWNLOAD_PAUSE.
        values.put("state", DownloadManager.DOWNLOAD_PAUSE);
        DataSupport.updateAll(DownloadGameInfoBean.class, values, "state = ? ", String.valueOf(DownloadManager.DOWNLOADING));
        DataSupport.updateAll(DownloadGameInfoBean.class, values, "state = ? ", String.valueOf(DownloadManager.TO_DOWNLOAD));

    }

    /**
     * Same insert-or-update logic and notifications as saveOrUpdateDownload.
     */
    public static synchronized void saveOrUpdateDownload2(final DownloadGameInfoBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getGameDownloadUrl())) {
            List<DownloadGameInfoBean> existing = DataSupport.where("gameUnique = ? ", bean.getGameUnique()).limit(1).find(DownloadGameInfoBean.class);
            if (existing == null || existing.size() < 1) {
                bean.save();
                SysaVikSqliteObserver.getInstance().notifyAdd(bean);
            } else {
                ContentValues values = new ContentValues();
                values.put("savePath",bean.getSavePath());
                values.put("state",bean.getState());
                values.put("currentPos",bean.getCurrentPos());
                values.put("endPos",bean.getEndPos());
                values.put("gameId",bean.getGameId());
                values.put("gameName",bean.getGameName());
                values.put("pkgName",bean.getPkgName());
                values.put("gameVersionName",bean.getGameVersionName());
                values.put("versionCode",bean.getVersionCode());
                values.put("gameIconUrl",bean.getGameIconUrl());
                values.put("netState",bean.getNetState());
                values.put("speed",bean.getSpeed());
                values.put("gameType",bean.getGameType());
                values.put("gamePlatform",bean.getGamePlatform());
                values.put("channelId",bean.getChannelId());
                values.put("channelName",bean.getChannelName());
                values.put("isAcceleration",bean.isAcceleration);
                DataSupport.updateAll(DownloadGameInfoBean.class, values, "gameUnique = ? ", bean.getGameUnique());
                SysaVikSqliteObserver.getInstance().notifyUpdate(bean);
            }
        }
    }

    public static synchronized void updateProgress(final DownloadGameInfoBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.gameDownloadUrl)) {
            // Only currentPos and speed are written, with no existence check. If no row matches,
            // nothing changes, but listeners are still notified.
            ContentValues values = new ContentValues();
            values.put("currentPos",bean.getCurrentPos());
            values.put("speed",bean.getSpeed());
            DataSupport.updateAll(DownloadGameInfoBean.class, values, "gameUnique = ? ",
                    bean.getGameUnique());
            SysaVikSqliteObserver.getInstance().notifyUpdate(bean);
        }
    }

    public static synchronized void updateState(final DownloadGameInfoBean bean) {
        if (!TextUtils.isEmpty(bean.getGameDownloadUrl())) {
            // The state is written and listeners notified only when a row with this key already
            // exists.
            List<DownloadGameInfoBean> existing = DataSupport.where("gameUnique = ? ", bean.getGameUnique()).limit(1).find(DownloadGameInfoBean.class);
            if (existing != null && existing.size() > 0) {
                ContentValues values = new ContentValues();
                values.put("state",bean.getState());
                DataSupport.updateAll(DownloadGameInfoBean.class, values, "gameUnique = ? ",
                        bean.getGameUnique());
                SysaVikSqliteObserver.getInstance().notifyUpdate(bean);
            }
        }
    }
}
