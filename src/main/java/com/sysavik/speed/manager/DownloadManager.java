/*
 * Tracks active game downloads in a map keyed by each game's unique key, relays task events from
 * one shared callback to registered observers, and restarts failed downloads when the network
 * returns. addDownloadTask builds the key from game id, channel and URL, queues a new task on the
 * thread pool and reports the start to the server. Each task then reports through
 * downloadListener, whose failure, finish and pause handlers drop the map entry so the same game
 * can be added again. Delete and pause take a task out of the pool and the map. The network
 * listener registered in the constructor starts a delayed background retry pass. The synchronized
 * public methods and every downloadListener handler lock the manager instance.
 */
package com.sysavik.speed.manager;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.network.download.DownloadObserver;
import com.sysavik.speed.network.download.DownloadTask;
import com.sysavik.speed.network.download.DownloadThreadPool;
import com.sysavik.speed.observer.NetworkObserver;
import com.sysavik.speed.protocol.ProtocolSubmitDownload;
import com.sysavik.speed.protocol.ProtocolSubmitDownloadOver;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DownloadHistoryDao;
import com.sysavik.speed.utils.PreferenceHelper;
import com.sysavik.speed.utils.SignatureUtils;
import com.sysavik.speed.utils.StatisticsTracker;
import com.sysavik.speed.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadManager implements NetworkObserver.NetworkListener
{
    /**
     * Download state codes. DOWNLOAD_ERROR is the state AutoResumeTask queries from the history
     * store to pick the records it restarts.
     */
    public static final int DOWNLOAD_IDE = -1;
    public static final int DOWNLOADING = 1;
    public static final int TO_DOWNLOAD = 2;
    public static final int DOWNLOADED = 3;
    public static final int DOWNLOAD_PAUSE = 4;
    public static final int DOWNLOAD_ERROR = 5;//网络错误，下载失败
    public static final int DOWNLOAD_MEMORY_OUT = 6;//内存不足，无法安装
    public static final int DOWNLOAD_INSTALLING = 7;

    /**
     * Tasks keyed by the game's unique key, which addDownloadTask builds with
     * DownloadHistoryDao.buildMd5Key from game id, channel and URL. While a key is present,
     * addDownloadTask creates no new task for it. The map holds queued as well as running tasks,
     * because waiting does not remove an entry.
     */
    private HashMap<String, DownloadTask> downloadTasks = new HashMap<String, DownloadTask>();
    private static DownloadManager sInstance = null;
    /**
     * Observers of download events. Most events reach only observers whose contains() accepts the
     * game's unique key; install and remove events go to all of them.
     */
    private List<DownloadObserver> listeners = new ArrayList<DownloadObserver>();
    /**
     * One callback shared by every task this manager creates. Each handler walks listeners by
     * index while holding the manager lock, so addListener and removeListener cannot change the
     * list mid-loop.
     */
    private DownloadTask.TaskCallback downloadListener = new DownloadTask.TaskCallback()
    {
        @Override
        public void onStart(DownloadGameInfoBean downloadApkInfoBean)
        {
            // The manager instance is locked, the same lock its synchronized methods take.
            synchronized (DownloadManager.this)
            {
                for (int i = 0 ; i < listeners.size() ; i++)
                {
                    DownloadObserver observer = listeners.get(i);
                    if (observer.contains(downloadApkInfoBean.getGameUnique()))
                    {
                        observer.onDownloadStart(downloadApkInfoBean);
                    }
                }
            }
        }

        @Override
        public void onFailed(DownloadGameInfoBean downloadApkInfoBean, String errorMsg)
        {
            synchronized (DownloadManager.this)
            {
                // Removing the entry before notifying lets a failed game be queued again, for
                // example by AutoResumeTask once the network comes back.
                downloadTasks.remove(downloadApkInfoBean.getGameUnique());
                for (int i = 0 ; i < listeners.size() ; i++)
                {
                    DownloadObserver observer = listeners.get(i);
                    if (observer.contains(downloadApkInfoBean.getGameUnique()))
                    {
                        observer.onDownloadFailed(downloadApkInfoBean, errorMsg);
                    }
                }
            }
        }

        @Override
        public void onInstall(String packageName)
        {
            synchronized (DownloadManager.this)
            {
                for (int i = 0 ; i < listeners.size() ; i++)
                {
                    // Only a package name is known here, so there is no contains() filter and
                    // every observer is told.
                    listeners.get(i).onInstall(packageName);
                }
            }
        }

        @Override
        public void onProgress(DownloadGameInfoBean downloadApkInfoBean)
        {
            synchronized (DownloadManager.this)
            {
                for (int i = 0 ; i < listeners.size() ; i++)
                {
                    DownloadObserver observer = listeners.get(i);
                    if (observer.contains(downloadApkInfoBean.getGameUnique()))
                    {
                        observer.onDownloadProgress(downloadApkInfoBean);
                    }
                }
            }

        }

        @Override
        public void onRemove(String packageName)
        {
            synchronized (DownloadManager.this)
            {
                for (int i = 0 ; i < listeners.size() ; i++)
                {
                    listeners.get(i).onRemove(packageName);
                }

            }
        }

        @Override
        public void onFinished(DownloadGameInfoBean downloadApkInfoBean)
        {
            synchronized (DownloadManager.this)
            {
                // The task is read before its entry is removed so its name can go into the
                // completion report; if the entry was already gone, null is sent as the name.
                DownloadTask task = downloadTasks.get(downloadApkInfoBean.getGameUnique());
                downloadTasks.remove(downloadApkInfoBean.getGameUnique());
                for (int i = 0 ; i < listeners.size() ; i++)
                {
                    DownloadObserver observer = listeners.get(i);
                    if (observer.contains(downloadApkInfoBean.getGameUnique()))
                    {
                        observer.onDownloadEnd(downloadApkInfoBean);
                    }
                }

                ProtocolSubmitDownloadOver submitDownloadRequest = new ProtocolSubmitDownloadOver(
                        SysaVikSpeedApplication.getAppContext(),
                        downloadApkInfoBean.getGameId(),
                        task != null ? task.getName() : null,
                        downloadApkInfoBean.channelName,
                        downloadApkInfoBean.gamePlatform,
                        null);

                submitDownloadRequest.postRequest();

                PreferenceHelper ph = new PreferenceHelper();
                // The is_alert_install preference defaults to true. When it is false, the finished
                // file gets no dialog and no install call.
                boolean isAlert = ph.getBoolean("is_alert_install", true);
                if (isAlert)
                {
                    boolean isNosu = SignatureUtils.isNoNeedSpeed(
                            SysaVikSpeedApplication.getAppContext(),
                            downloadApkInfoBean.getPkgName(),
                            downloadApkInfoBean.getIsAcceleration());
                    // Three outcomes. If isNoNeedSpeed is false and the package is already
                    // installed, a confirm dialog is shown. Otherwise, if isAcceleration is not 2
                    // and isJiaSuGame holds, an option dialog is shown. Otherwise the APK at the
                    // save path is installed directly.
                    if (!isNosu && CommonHelper.isInstalledPackage(
                            SysaVikSpeedApplication.getAppContext(),
                            downloadApkInfoBean.getPkgName()))
                    {
                        ActivityStackManager.getInstance().showConfirmDialog(
                                downloadApkInfoBean.pkgName, downloadApkInfoBean.getSavePath());
                    }
                    else if (downloadApkInfoBean.isAcceleration != 2
                            && SignatureUtils.isJiaSuGame(SysaVikSpeedApplication.getAppContext(),
                            downloadApkInfoBean.pkgName))
                    {
                        ActivityStackManager.getInstance().showOptionDialog(
                                downloadApkInfoBean.pkgName, downloadApkInfoBean.getSavePath());
                    }
                    else
                    {
                        CommonHelper.installApk(
                                SysaVikSpeedApplication.getAppContext(),
                                downloadApkInfoBean.getSavePath(),
                                downloadApkInfoBean.pkgName);
                    }
                }
            }
        }

        @Override
        public void onPaused(DownloadGameInfoBean downloadApkInfoBean)
        {
            synchronized (DownloadManager.this)
            {
                // The task is read before removal so restartIfNeeded can still be called on it
                // after observers have seen the pause.
                DownloadTask task = downloadTasks.get(downloadApkInfoBean.getGameUnique());
                downloadTasks.remove(downloadApkInfoBean.getGameUnique());
                for (int i = 0 ; i < listeners.size() ; i++)
                {
                    DownloadObserver observer = listeners.get(i);
                    if (observer.contains(downloadApkInfoBean.getGameUnique()))
                    {
                        observer.onDownloadPaused(downloadApkInfoBean);
                    }
                }

                if (task != null)
                {
                    task.restartIfNeeded();
                }
            }

        }

        @Override
        public void onWaiting(DownloadGameInfoBean downloadApkInfoBean)
        {
            synchronized (DownloadManager.this)
            {
                for (int i = 0 ; i < listeners.size() ; i++)
                {
                    DownloadObserver observer = listeners.get(i);
                    if (observer.contains(downloadApkInfoBean.getGameUnique()))
                    {
                        observer.onDownloadWait(downloadApkInfoBean);
                    }
                }
            }
        }

        @Override
        public void onDelete(DownloadGameInfoBean downloadApkInfoBean)
        {
            synchronized (DownloadManager.this)
            {
                for (int i = 0 ; i < listeners.size() ; i++)
                {
                    DownloadObserver observer = listeners.get(i);
                    // This is the only handler that checks for a null bean; a null bean notifies
                    // no one.
                    if (downloadApkInfoBean != null && observer.contains(downloadApkInfoBean.getGameUnique()))
                    {
                        observer.onDownloadDelete(downloadApkInfoBean);
                    }
                }
            }
        }
    };

    /**
     * Posts to the application handler, so the download dialog opens on that handler's thread
     * rather than on AutoResumeTask's background thread.
     */
    private void notifyDownloadList(final List<DownloadGameInfoBean> list)
    {
        SysaVikSpeedApplication.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                ActivityLauncher.openDownloadDialog(SysaVikSpeedApplication.getAppContext(), list);
            }
        });
    }

    private DownloadManager()
    {
        // Registering here means onNetChange receives network changes as soon as the singleton
        // exists.
        NetworkObserver.getInstance().addListener(this);
    }

    /**
     * Lazily creates the single instance, re-checking under the class lock so that two racing
     * first calls build only one manager.
     */
    public static DownloadManager getInst()
    {
        if (sInstance == null)
        {
            synchronized (DownloadManager.class)
            {
                if (sInstance == null)
                {
                    sInstance = new DownloadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns false only when the URL is empty, after showing a toast. Otherwise it returns true,
     * including when a task with the same key already exists, in which case nothing new is
     * started.
     */
    public synchronized boolean addDownloadTask(final Handler handler, final DownloadGameNeedChannelBean bean, final String source)
    {
        if (TextUtils.isEmpty(bean.gameDownloadUrl))
        {
            ToastHelper.showShort(SysaVikSpeedApplication.getAppContext(), "下载地址无效");
            return false;
        }

        String md5Key = DownloadHistoryDao.buildMd5Key(bean.gameId, bean.channel, bean.gameDownloadUrl);
        if (!downloadTasks.containsKey(md5Key))
        {
            // The download service is started before the task is queued on the pool.
            ActivityLauncher.startDownloadService(SysaVikSpeedApplication.getAppContext());
            DownloadTask task = new DownloadTask(handler, source, bean, downloadListener);
            DownloadThreadPool.getInstance().addTask(task);
            // The server report and the statistics calls are posted, so they run later on the
            // handler's thread instead of inside this synchronized method.
            SysaVikSpeedApplication.getHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    ProtocolSubmitDownload submitDownloadRequest = new ProtocolSubmitDownload(
                            SysaVikSpeedApplication.getAppContext(),
                            bean.gameId, source, bean.channel_name, bean.gamePlatform, null);

                    submitDownloadRequest.postRequest();
                    StatisticsTracker.trackDownloadByPlatform(bean.gamePlatform);
                    StatisticsTracker.trackDownloadByType(bean.gameType);
                    StatisticsTracker.trackGameDownload(SysaVikSpeedApplication.getAppContext(), bean, source);
                }
            });
            // A handler on another thread that removes this key must wait for this method's lock,
            // so it cannot run between addTask and this put.
            downloadTasks.put(md5Key, task);
        }
        return true;
    }

    public synchronized void addListener(DownloadObserver l)
    {
        if (listeners != null && !listeners.contains(l))
        {
            listeners.add(l);
        }
    }

    /**
     * Cancels one download and erases its history record. With a live task, the task leaves the
     * pool. If it is still downloading, the record is read, announced through onDelete and deleted
     * only after the pause completes; otherwise this happens at once. Without a map entry,
     * observers still get onDelete when a record exists.
     */
    public synchronized void deleteDownloadTask(final String gameUnique)
    {
        if (downloadTasks.containsKey(gameUnique))
        {
            DownloadTask task = downloadTasks.get(gameUnique);
            if (task != null)
            {
                DownloadThreadPool.getInstance().removeTask(task);
                // Waiting for onPaused means the record is read for the onDelete notice, and
                // erased, only once the task reports that it has paused.
                if (task.isDownloading())
                {
                    task.pause(new PauseCallback()
                    {

                        @Override
                        public void onPauseing()
                        {
                        }

                        @Override
                        public void onPaused()
                        {
                            DownloadGameInfoBean bean = DownloadHistoryDao.getDownload(gameUnique);
                            if (bean != null)
                            {
                                downloadListener.onDelete(bean);
                            }
                            DownloadHistoryDao.deleteDownload(gameUnique);
                        }
                    });
                }
                else
                {
                    DownloadGameInfoBean bean = DownloadHistoryDao.getDownload(gameUnique);
                    if (bean != null)
                    {
                        downloadListener.onDelete(bean);
                    }
                    DownloadHistoryDao.deleteDownload(gameUnique);
                }
                // Removed without waiting for the pause, so isApkDownloading returns false for
                // this key immediately.
                downloadTasks.remove(gameUnique);
            }
            else
            {
                DownloadHistoryDao.getDownload(gameUnique);
                DownloadHistoryDao.deleteDownload(gameUnique);
            }
        }
        else
        {
            DownloadGameInfoBean bean = DownloadHistoryDao.getDownload(gameUnique);
            if (bean != null)
            {
                downloadListener.onDelete(bean);
            }
            DownloadHistoryDao.deleteDownload(gameUnique);
        }
    }

    /**
     * Returns null when no task is stored under the key.
     */
    public synchronized DownloadTask getDownloadApkRequest(String gameUnique)
    {
        return downloadTasks.get(gameUnique);
    }

    /**
     * Counts every task in the map, both queued and downloading.
     */
    public int getDownloadingCount()
    {
        if (downloadTasks != null)
        {
            return downloadTasks.size();
        }
        return 0;
    }

    /**
     * True from a successful addDownloadTask until a failure, finish, pause or delete removes the
     * key.
     */
    public synchronized boolean isApkDownloading(String gameUnique)
    {
        if (downloadTasks != null)
        {
            return downloadTasks.containsKey(gameUnique);
        }
        return false;
    }

    /**
     * Forwards to every observer; null or empty package names are dropped.
     */
    public synchronized void notifyInstall(String packageName)
    {
        if (downloadListener != null && !TextUtils.isEmpty(packageName))
        {
            downloadListener.onInstall(packageName);
        }
    }

    public synchronized void notifyRemove(String packageName)
    {
        if (downloadListener != null && !TextUtils.isEmpty(packageName))
        {
            downloadListener.onRemove(packageName);
        }
    }

    /**
     * Takes the task out of the pool at once but keeps its map entry until the task reports
     * onPaused, so isApkDownloading stays true while the pause is in progress. The caller's
     * callback l may be null.
     */
    public synchronized void pauseDownloadingTask(final String gameUniqueKey, final PauseCallback l)
    {
        DownloadTask task = downloadTasks.get(gameUniqueKey);
        DownloadThreadPool.getInstance().removeTask(task);
        if (task != null)
        {
            task.pause(new PauseCallback()
            {

                @Override
                public void onPauseing()
                {
                    if (l != null)
                    {
                        l.onPauseing();
                    }
                }

                @Override
                public void onPaused()
                {
                    if (downloadTasks.containsKey(gameUniqueKey))
                    {
                        downloadTasks.remove(gameUniqueKey);
                    }
                    // The entry is removed before l is called, so isApkDownloading already returns
                    // false inside l.onPaused.
                    if (l != null)
                    {
                        l.onPaused();
                    }
                }
            });
        }

    }

    public synchronized void removeListener(DownloadObserver l)
    {
        listeners.remove(l);
    }

    /**
     * isWifi is ignored here; AutoResumeTask checks both the connection and Wi-Fi again after a
     * delay.
     */
    @Override
    public void onNetChange(boolean isNetworkAvailable, boolean isWifi)
    {
        if (isNetworkAvailable)
        {
            // A new AsyncTask is started for each change that reports the network as available.
            new AutoResumeTask().execute();
        }
    }

    /**
     * Background pass that restarts downloads recorded in the DOWNLOAD_ERROR state. The choice
     * between restarting them and offering them in a dialog depends on the connection type.
     */
    private class AutoResumeTask extends AsyncTask<Object, Object, Object>
    {
        private boolean wifiConnected = false;

        @Override
        protected Object doInBackground(Object[] arg0)
        {
            try
            {
                // After a 1.5 second pause the network is checked again, so a connection that
                // dropped within that time resumes nothing.
                Thread.sleep(1500);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            boolean isNetworkAvailable = CommonHelper.isNetworkAvailable();
            if (isNetworkAvailable)
            {
                wifiConnected = CommonHelper.isWifi();
                // On Wi-Fi every failed record is re-added, with the same source label as the
                // other restart path.
                if (wifiConnected)
                {
                    List<DownloadGameInfoBean> downloadInfos = DownloadHistoryDao.getDownloadsByState(DownloadManager.DOWNLOAD_ERROR);
                    if (downloadInfos != null)
                    {
                        for (int i = 0 ; i < downloadInfos.size() ; i++)
                        {
                            DownloadGameInfoBean downloadApkInfo = downloadInfos.get(i);
                            // addDownloadTask takes the manager lock from this background thread
                            // and skips games whose key is already in the map.
                            DownloadManager.this.addDownloadTask(
                                    SysaVikSpeedApplication.getHandler(),
                                    DownloadGameNeedChannelBean.downloadApkInfoBean2DownloadGameNeedChannelBean(downloadApkInfo),
                                    "自动下载");
                        }
                    }
                }
                else
                {
                    List<DownloadGameInfoBean> infos = DownloadHistoryDao
                            .getDownloadsByState(DownloadManager.DOWNLOAD_ERROR);
                    if (infos != null && infos.size() > 0)
                    {
                        // Off Wi-Fi, the first failed record's netState decides for the whole
                        // list: 1 opens the list in a dialog, 2 re-adds every item, and any other
                        // value does nothing. For example, three failed records whose first holds
                        // netState 2 are all restarted, even if the other two hold 1.
                        int netState = infos.get(0).getNetState();
                        if (netState == 1)
                        {
                            notifyDownloadList(infos);
                        }
                        else if (netState == 2)
                        {
                            for (int i = 0 ; i < infos.size() ; i++)
                            {
                                DownloadGameInfoBean downloadApkInfo = infos.get(i);
                                DownloadManager.this.addDownloadTask(
                                        SysaVikSpeedApplication.getHandler(),
                                        DownloadGameNeedChannelBean.downloadApkInfoBean2DownloadGameNeedChannelBean(downloadApkInfo),
                                        "自动下载");
                            }
                        }
                    }
                }
            }
            return null;
        }

    }

    /**
     * Pause notifications. pauseDownloadingTask relays both calls to the caller's optional
     * callback, while deleteDownloadTask acts only on onPaused.
     */
    public interface PauseCallback
    {
        public void onPauseing();

        public void onPaused();
    }
}
