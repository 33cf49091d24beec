/*
 * Thin static front for the download table: every method forwards directly to DownloadHistoryDao,
 * so keys and rows match the ones that DAO builds.
 */
package com.sysavik.speed.utils;

import com.sysavik.speed.bean.table.DownloadGameInfoBean;

/**
 * 下载任务读写数据库, 表与主键同 DownloadHistoryDao
 */
public class DownloadDbUtil {

    /**
     * 与 DownloadManager 使用的主键一致: md5(gameId + channel + url)
     */
    public static String buildGameUnique(String gameId, int channel, String url) {
        return DownloadHistoryDao.buildMd5Key(gameId, channel, url);
    }

    public static DownloadGameInfoBean findByUnique(String gameUnique) {
        return DownloadHistoryDao.getDownload(gameUnique);
    }

    public static void insert(DownloadGameInfoBean bean) {
        // insert and update make the same saveOrUpdateDownload call, so the two behave identically
        // for any bean; updateProgress and updatePaused call narrower DAO methods instead.
        DownloadHistoryDao.saveOrUpdateDownload(bean);
    }

    public static void update(DownloadGameInfoBean bean) {
        DownloadHistoryDao.saveOrUpdateDownload(bean);
    }

    /**
     * 只保存进度和速度
     */
    public static void updateProgress(DownloadGameInfoBean bean) {
        DownloadHistoryDao.updateProgress(bean);
    }

    /**
     * 保存暂停状态
     */
    public static void updatePaused(DownloadGameInfoBean bean) {
        DownloadHistoryDao.updateState(bean);
    }
}
