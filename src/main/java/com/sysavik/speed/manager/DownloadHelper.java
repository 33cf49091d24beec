/*
 * Decides, for one game download request, whether to install an APK already on disk, tell the user
 * the game is installed or downloading, or queue a new download. downloadGame goes straight to
 * checkAndDownload, while fetchGameDetailAndDownload first fetches the game's download details
 * from the server. checkAndDownload combines the installed package version with the stored
 * download record's state and reports 1 or 0 through DownloadStateListener. It sends new downloads
 * through startDownloadWithPrompt, which may ask about missing network or mobile data before
 * calling DownloadManager.addDownloadTask.
 */
package com.sysavik.speed.manager;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.CompoundButton;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.dialog.NoticeCheckboxDialog;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGetGameDetailById;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DownloadHistoryDao;
import com.sysavik.speed.utils.PreferenceHelper;
import com.sysavik.speed.utils.ToastHelper;

import java.io.File;

public class DownloadHelper {
    private static DownloadHelper instance;
    /**
     * True while a detail request and its retries are in flight, which blocks a second
     * fetchGameDetailAndDownload until success or the final failure.
     */
    private boolean requesting = false;
    /**
     * Held as a field so the response callbacks can re-post the same request and read the download
     * bean it parsed.
     */
    private ProtocolGetGameDetailById gameDetailRequest;

    public static DownloadHelper getInstance() {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Prompting is on when the "download_method" preference is true, which is the default. With
     * prompting on and an Activity context, no network shows a dialog that offers wireless
     * settings and queues nothing, while mobile data shows a confirm dialog. Otherwise the old
     * APK, if one was given, is deleted and the task is queued at once.
     */
    private void startDownloadWithPrompt(final Context context, final File oldFile, final Handler handler,
                                         final DownloadGameNeedChannelBean bean) {
        final PreferenceHelper preferenceHelper = new PreferenceHelper();
        if (preferenceHelper.getBoolean("download_method", true)) {
            if (!CommonHelper.isNetworkAvailable() && context instanceof Activity) {
                NoticeCheckboxDialog dialog = new NoticeCheckboxDialog(context, false, "您当前没有网络，无法下载游戏",
                        new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            }
                        }) {
                    @Override
                    protected void onClickConfirmBtn() {
                        super.onClickConfirmBtn();
                        ActivityLauncher.openWirelessSettings(context);
                    }
                };
                dialog.show();
                dialog.setConfirmText("打开网络");
                dialog.setCancelText("知道了");
            } else if (!CommonHelper.isWifi() && context instanceof Activity) {
                if (preferenceHelper.getBoolean("download_method", true)) {
                    NoticeCheckboxDialog dialog = new NoticeCheckboxDialog(context, true, "当前使用的是移动网络,是否继续下载?",
                            new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // Ticking the checkbox stores false, so later calls skip both
                                    // prompts and queue the download directly.
                                    preferenceHelper.saveBoolean("download_method", !isChecked);
                                }
                            }) {
                        @Override
                        protected void onClickConfirmBtn() {
                            super.onClickConfirmBtn();
                            // The old APK is deleted only after the user confirms; cancelling
                            // keeps it.
                            if (oldFile != null) {
                                oldFile.delete();
                            }
                            DownloadManager.getInst().addDownloadTask(handler, bean, "高速下载");
                        }
                    };
                    dialog.show();
                    dialog.setCancelText("取消下载");
                    dialog.setConfirmText("继续下载");
                } else {
                    if (oldFile != null) {
                        oldFile.delete();
                    }
                    DownloadManager.getInst().addDownloadTask(handler, bean, "高速下载");
                }
            } else {
                if (oldFile != null) {
                    oldFile.delete();
                }
                DownloadManager.getInst().addDownloadTask(handler, bean, "高速下载");
            }
        } else {
            if (oldFile != null) {
                oldFile.delete();
            }
            DownloadManager.getInst().addDownloadTask(handler, bean, "高速下载");
        }
    }

    /**
     * Reports 1 when a usable APK is already on disk and 0 when a download is started, prompted or
     * already running. It doesn't call the listener when the installed version is the same as or
     * newer than the offered one.
     */
    private void checkAndDownload(final Context context, final Handler handler,
                                  final DownloadGameNeedChannelBean bean, DownloadStateListener listener) {
        // Stays null when the package isn't installed, because getPackageInfo throws in that case
        // and the exception is swallowed.
        PackageInfo installedInfo = null;
        try {
            installedInfo = SysaVikSpeedApplication.getAppContext().getPackageManager().getPackageInfo(
                    bean.pkgName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The record is looked up by a key built from game id, channel and URL. With no record,
        // the state stays idle.
        DownloadGameInfoBean downloadGameBean = DownloadHistoryDao.getDownload(DownloadHistoryDao.buildMd5Key(
                bean.gameId, bean.channel, bean.gameDownloadUrl));
        int state = DownloadManager.DOWNLOAD_IDE;
        if (downloadGameBean != null) {
            state = downloadGameBean.getState();
            DownloadHistoryDao.saveOrUpdateDownload2(downloadGameBean);
        }

        // This branch covers an installed game only when the record is idle or downloaded; an
        // installed game in any other state falls through to the branches below.
        if (installedInfo != null && (state == DownloadManager.DOWNLOAD_IDE || state == DownloadManager.DOWNLOADED)) {
            // Example: installed versionCode 5 with offered versionCode 7 takes the upgrade path,
            // while an offered 5 or lower only shows the already-installed toast.
            if (bean.versionCode > installedInfo.versionCode) {
                File oldFile = new File(CommonHelper.getApkPath(SysaVikSpeedApplication.getAppContext(),
                        bean.gameId, bean.channel, bean.gameDownloadUrl));
                if (oldFile.exists()) {
                    PackageManager pm = SysaVikSpeedApplication.getAppContext().getPackageManager();
                    PackageInfo newPkgInfo = pm.getPackageArchiveInfo(
                            CommonHelper.getApkPath(SysaVikSpeedApplication.getAppContext(), bean.gameId,
                                    bean.channel, bean.gameDownloadUrl),
                            PackageManager.GET_ACTIVITIES);

                    // getPackageArchiveInfo yields null when the file can't be parsed as an APK,
                    // and that case re-downloads.
                    if (newPkgInfo != null) {
                        // Example: installed 5 with an archive of 7 and the same package installs
                        // directly and reports 1. An archive of 5, or one for another package,
                        // reports 0 and re-downloads, passing the file along so it gets deleted.
                        if (newPkgInfo.versionCode > installedInfo.versionCode
                                && newPkgInfo.packageName.equals(installedInfo.packageName)) {

                            CommonHelper.installApk(SysaVikSpeedApplication.getAppContext(),
                                    CommonHelper.getApkPath(SysaVikSpeedApplication.getAppContext(),
                                            bean.gameId, bean.channel, bean.gameDownloadUrl),
                                    bean.pkgName);
                            listener.onStateChanged(1);
                        } else {
                            listener.onStateChanged(0);
                            startDownloadWithPrompt(context, oldFile, handler, bean);
                        }
                    } else {
                        listener.onStateChanged(0);
                        startDownloadWithPrompt(context, oldFile, handler, bean);
                    }
                } else {
                    listener.onStateChanged(0);
                    startDownloadWithPrompt(context, null, handler, bean);
                }
            } else {
                ToastHelper.showShort(SysaVikSpeedApplication.getAppContext(), "您已安装该游戏");
            }
        } else if (state == DownloadManager.DOWNLOADED) {
            File oldFile = new File(CommonHelper.getApkPath(SysaVikSpeedApplication.getAppContext(), bean.gameId,
                    bean.channel, bean.gameDownloadUrl));
            if (oldFile.exists()) {
                listener.onStateChanged(1);
                ToastHelper.showShort(SysaVikSpeedApplication.getAppContext(), "您的游戏已下载!");
            } else {
                DownloadHistoryDao.deleteDownload(DownloadHistoryDao.buildMd5Key(bean.gameId,
                        bean.channel, bean.gameDownloadUrl));
                listener.onStateChanged(0);
                startDownloadWithPrompt(context, null, handler, bean);
            }
        } else if (state == DownloadManager.DOWNLOAD_IDE || state == DownloadManager.DOWNLOAD_PAUSE) {
            listener.onStateChanged(0);
            startDownloadWithPrompt(context, null, handler, bean);
        } else if (state == DownloadManager.DOWNLOADING) {
            listener.onStateChanged(0);
            ToastHelper.showShort(SysaVikSpeedApplication.getAppContext(), "您的游戏正在下载!");
        } else if (state == DownloadManager.TO_DOWNLOAD) {
            listener.onStateChanged(0);
            ToastHelper.showShort(SysaVikSpeedApplication.getAppContext(), "您的游戏正在下载!");
        } else if (state == DownloadManager.DOWNLOAD_ERROR) {
            listener.onStateChanged(0);
            startDownloadWithPrompt(context, null, handler, bean);
        } else if (state == DownloadManager.DOWNLOAD_MEMORY_OUT) {
            listener.onStateChanged(0);
            startDownloadWithPrompt(context, null, handler, bean);
        }
    }

    /**
     * 下载游戏
     */
    public void downloadGame(Context context, Handler handler, DownloadGameNeedChannelBean bean,
                             DownloadStateListener listener) {
        // A null bean is ignored and the listener isn't called.
        if (bean != null) {
            checkAndDownload(context, handler, bean, listener);
        }
    }

    /**
     * 获取游戏详情后下载
     */
    public void fetchGameDetailAndDownload(final Context context, final Handler handler, String gameId,
                                           final DownloadStateListener listener) {
        // A call made while a request is pending is dropped without any callback.
        if (!requesting) {
            requesting = true;
            gameDetailRequest = new ProtocolGetGameDetailById(SysaVikSpeedApplication.getAppContext(), gameId,
                    new ProtocolBaseSign.ResponseListener() {
                        // Lives in this listener instance, so each new fetch starts counting
                        // retries from zero.
                        private int failureCount = 0;

                        @Override
                        public void onFailure(int responseCode, String message) {
                            if (SysaVikSpeedApplication.getAppContext() != null) {
                                // Example: failures seen at count 0 and 1 re-post the request, and
                                // the failure at count 2 gives up. That makes at most three posts,
                                // and the listener isn't told when it gives up.
                                if (failureCount < 2) {
                                    failureCount++;
                                    gameDetailRequest.postRequest();
                                } else {
                                    requesting = false;
                                }
                            }
                        }

                        @Override
                        public void onSuccess(int code, String serverRequestCode, String msg) {
                            // Cleared before the check runs so that a new fetch can start.
                            requesting = false;
                            if (SysaVikSpeedApplication.getAppContext() != null) {
                                // Uses the download bean the request object parsed from the
                                // response.
                                checkAndDownload(context, handler, gameDetailRequest.mDownloadGameNeedBean, listener);
                            }
                        }
                    });
            gameDetailRequest.postRequest();
        }
    }

    /**
     * Receives 1 when the APK already on disk is installed or ready, and 0 when a download is
     * started, prompted or running.
     */
    public interface DownloadStateListener {
        void onStateChanged(int state);
    }


}
