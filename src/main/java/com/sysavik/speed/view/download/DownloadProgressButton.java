/*
 * A progress button that shows and drives the download of one game, which may come in several
 * channels. setMultiChannel or setSingleChannel stores the channels and their download keys in two
 * lists of the same order, picks the channel to display, registers with DownloadManager and reads
 * the state from DownloadHistoryDao. Later DownloadObserver callbacks switch the display to the
 * channel the event belongs to and redraw it. A click turns the shown state into an action.
 * onActivityDestory must be called to drop the registration.
 */
package com.sysavik.speed.view.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.dialog.DownloadChannelDialog;
import com.sysavik.speed.manager.DownloadHelper;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.network.download.DownloadObserver;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DownloadHistoryDao;

import java.io.File;
import java.util.ArrayList;

/**
 * 游戏下载按钮: 显示该游戏的下载状态/进度, 点击下载、暂停、继续、安装或打开。
 * 多个渠道时点击"下载"弹出渠道选择框。
 */
public class DownloadProgressButton extends BaseProgressButton implements DownloadObserver {

    static final int ACTION_DOWNLOAD = 0;//下载 / 更新
    static final int ACTION_PAUSE = 1;//下载中或等待中, 点击暂停
    static final int ACTION_RESUME = 2;//暂停、失败、空间不足, 点击继续
    static final int ACTION_INSTALL = 3;//已下载, 点击安装
    static final int ACTION_OPEN = 4;//已安装最新版本, 点击打开

    /**
     * Passed to downloadGame but does nothing. What the button shows comes from the
     * DownloadObserver callbacks instead.
     */
    private static final DownloadHelper.DownloadStateListener sStateListener = new DownloadHelper.DownloadStateListener() {
        @Override
        public void onStateChanged(int state) {

        }
    };

    /**
     * Parallel to mGameUniques: the key at index i belongs to the channel at index i, and
     * onChannelEvent relies on this.
     */
    private ArrayList<DownloadGameNeedChannelBean> mChannels = new ArrayList<>();
    private ArrayList<String> mGameUniques = new ArrayList<>();
    /**
     * 当前显示状态的渠道
     */
    private DownloadGameNeedChannelBean mBean;
    private String mFrom;
    private int mAction = ACTION_DOWNLOAD;

    /**
     * Copies of the base class's style taken at construction. They restore the normal look after
     * the open style has been shown.
     */
    private int mNormalTextColor;
    private int mNormalBgColor;
    private int mNormalStrokeWidth;
    private int mNormalStrokeColor;

    public DownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNormalTextColor = mTextColor;
        mNormalBgColor = mBackgroundColor;
        mNormalStrokeWidth = mBackgroundStrokeWidth;
        mNormalStrokeColor = mBackgroundStrokeColor;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });
    }

    /**
     * 多渠道; 有下载记录的渠道优先显示
     */
    public void setMultiChannel(ArrayList<DownloadGameNeedChannelBean> list, String source) {
        mFrom = source;
        mChannels.clear();
        mGameUniques.clear();
        mBean = null;
        if (list != null) {
            for (DownloadGameNeedChannelBean bean : list) {
                mChannels.add(bean);
                mGameUniques.add(getGameUnique(bean));
            }
        }
        // The first channel in list order with a download record is shown; otherwise the first
        // channel is. An empty list leaves mBean null, so the button shows the idle state and
        // ignores clicks.
        for (int i = 0; i < mChannels.size(); i++) {
            if (DownloadHistoryDao.getDownload(mGameUniques.get(i)) != null) {
                mBean = mChannels.get(i);
                break;
            }
        }
        if (mBean == null && mChannels.size() > 0) {
            mBean = mChannels.get(0);
        }
        // Both setters register the button. The registration is removed only in onActivityDestory.
        DownloadManager.getInst().addListener(this);
        refreshState();
    }

    public void setSingleChannel(DownloadGameNeedChannelBean bean, String source) {
        mFrom = source;
        mChannels.clear();
        mGameUniques.clear();
        mBean = bean;
        if (bean != null) {
            mChannels.add(bean);
            mGameUniques.add(getGameUnique(bean));
        }
        DownloadManager.getInst().addListener(this);
        refreshState();
    }

    @Override
    public void setTextColor(int textColor) {
        mNormalTextColor = textColor;
        // While the open style is showing, the new colour is only stored. setNormalStyle applies
        // it when the normal look comes back.
        if (!mIsOpen) {
            super.setTextColor(textColor);
        }
    }

    /**
     * 从数据库读取当前渠道的状态
     */
    private void refreshState() {
        if (mBean == null) {
            showState(DownloadManager.DOWNLOAD_IDE, null);
            return;
        }
        DownloadGameInfoBean info = DownloadHistoryDao.getDownload(getGameUnique(mBean));
        showState(getDownloadState(info), info);
    }

    private void showState(int state, DownloadGameInfoBean info) {
        // The action is kept so that the next click does what the label shows.
        mAction = getAction(getContext(), mBean, state);
        int progress = getProgress(info);
        switch (mAction) {
            case ACTION_PAUSE:
                setNormalStyle();
                // Waiting shows "等待"; downloading shows the percentage, e.g. "25%".
                setText(state == DownloadManager.TO_DOWNLOAD ? "等待" : progress + "%");
                setDownloadProgress(progress);
                break;
            case ACTION_RESUME:
                setNormalStyle();
                // Paused shows "继续"; failed or out of space shows "重试".
                setText(state == DownloadManager.DOWNLOAD_PAUSE ? "继续" : "重试");
                setDownloadProgress(progress);
                break;
            case ACTION_INSTALL:
                setNormalStyle();
                setText("安装");
                setDownloadProgress(0);
                break;
            case ACTION_OPEN:
                setDownloadProgress(0);
                setOpenButton(getResources().getColor(R.color.white), getResources().getColor(R.color.download_open),
                        mNormalStrokeWidth, getResources().getColor(R.color.download_open));
                setText("打开");
                break;
            default:
                setNormalStyle();
                // The newest version is not installed here. The label is "更新" if some version of
                // the package is installed, and "下载" otherwise.
                setText(mBean != null && CommonHelper.isInstalledPackage(getContext(), mBean.pkgName) ? "更新" : "下载");
                setDownloadProgress(0);
                break;
        }
    }

    private void setNormalStyle() {
        // Restores the normal colours only while mIsOpen is set, so calls made in other states
        // change nothing.
        if (mIsOpen) {
            setBackgroud(mNormalBgColor, mNormalStrokeWidth, mNormalStrokeColor);
            super.setTextColor(mNormalTextColor);
        }
    }

    private void onButtonClick() {
        if (mBean == null) {
            return;
        }
        // With several channels, a download first lets the user pick one in DownloadChannelDialog.
        // Every other action applies to the displayed channel.
        if (mAction == ACTION_DOWNLOAD && mChannels.size() > 1) {
            DownloadChannelDialog dialog = new DownloadChannelDialog(getContext());
            dialog.showChannels(mChannels, mBean.gameId, mBean.gameName);
            dialog.show();
        } else {
            doAction(getContext(), mBean, mAction, mFrom);
        }
    }

    /**
     * 渠道下载记录的主键, 与 DownloadManager 一致
     */
    static String getGameUnique(DownloadGameNeedChannelBean bean) {
        // The same game, channel and URL always give the same key, which is the key
        // DownloadHistoryDao records are read by.
        return DownloadHistoryDao.buildMd5Key(bean.gameId, bean.channel, bean.gameDownloadUrl);
    }

    /**
     * 记录中的状态, 没有记录为 -1; 记录为下载中或等待却不在下载队列里的(如应用重启后)按暂停处理
     */
    static int getDownloadState(DownloadGameInfoBean info) {
        if (info == null) {
            return DownloadManager.DOWNLOAD_IDE;
        }
        int state = info.getState();
        // A record can say downloading or waiting while DownloadManager runs no such task.
        // Treating it as paused makes a click resume the download rather than pause a task that is
        // not running.
        if ((state == DownloadManager.DOWNLOADING || state == DownloadManager.TO_DOWNLOAD)
                && !DownloadManager.getInst().isApkDownloading(info.getGameUnique())) {
            state = DownloadManager.DOWNLOAD_PAUSE;
        }
        return state;
    }

    static int getProgress(DownloadGameInfoBean info) {
        if (info == null || info.getEndPos() <= 0) {
            return 0;
        }
        // Example: position 512 of 2048 gives 512 * 100 / 2048 = 25. The result is capped at 100,
        // and a missing record or an end position of 0 or less gives 0.
        return (int) Math.min(100, info.getCurrentPos() * 100 / info.getEndPos());
    }

    static int getAction(Context context, DownloadGameNeedChannelBean bean, int state) {
        switch (state) {
            case DownloadManager.DOWNLOADING:
            case DownloadManager.TO_DOWNLOAD:
                return ACTION_PAUSE;
            case DownloadManager.DOWNLOAD_PAUSE:
            case DownloadManager.DOWNLOAD_ERROR:
            case DownloadManager.DOWNLOAD_MEMORY_OUT:
                return ACTION_RESUME;
            case DownloadManager.DOWNLOADED:
                // A finished download whose package is already installed at the server's version
                // or newer is opened instead of installed. Every other state, including no record,
                // leads to download or open.
                return isInstalledNewest(context, bean) ? ACTION_OPEN : ACTION_INSTALL;
            default:
                return isInstalledNewest(context, bean) ? ACTION_OPEN : ACTION_DOWNLOAD;
        }
    }

    /**
     * 已安装且版本不低于服务器版本
     */
    private static boolean isInstalledNewest(Context context, DownloadGameNeedChannelBean bean) {
        if (bean == null) {
            return false;
        }
        int versionCode = CommonHelper.getVersionCodeByPackage(context, bean.pkgName);
        // -1 from CommonHelper is treated as not installed. An equal version counts as the newest.
        return versionCode != -1 && versionCode >= bean.versionCode;
    }

    static void doAction(Context context, DownloadGameNeedChannelBean bean, int action, String from) {
        switch (action) {
            case ACTION_PAUSE:
                DownloadManager.getInst().pauseDownloadingTask(getGameUnique(bean), null);
                break;
            case ACTION_RESUME:
                DownloadManager.getInst().addDownloadTask(SysaVikSpeedApplication.getHandler(), bean, from);
                break;
            case ACTION_INSTALL:
                DownloadGameInfoBean info = DownloadHistoryDao.getDownload(getGameUnique(bean));
                // Installing needs the saved file to still exist, not just the record.
                if (info != null && new File(info.getSavePath()).exists()) {
                    CommonHelper.installApk(context, info.getSavePath(), bean.pkgName);
                } else {
                    // 文件已不在, 交给下载流程重新下载
                    DownloadHelper.getInstance().downloadGame(context, SysaVikSpeedApplication.getHandler(), bean, sStateListener);
                }
                break;
            case ACTION_OPEN:
                CommonHelper.openApp(context, bean.pkgName, bean.gameId);
                break;
            default:
                DownloadHelper.getInstance().downloadGame(context, SysaVikSpeedApplication.getHandler(), bean, sStateListener);
                break;
        }
    }

    /**
     * 事件所属的渠道成为当前显示的渠道
     */
    private void onChannelEvent(DownloadGameInfoBean info, int state) {
        // Events for keys outside this button's channels are ignored. An event for another channel
        // of the same game makes that channel the one displayed.
        int index = mGameUniques.indexOf(info.getGameUnique());
        if (index != -1) {
            mBean = mChannels.get(index);
            showState(state, info);
        }
    }

    @Override
    public void onDownloadStart(DownloadGameInfoBean info) {
        onChannelEvent(info, DownloadManager.DOWNLOADING);
    }

    @Override
    public void onDownloadFailed(DownloadGameInfoBean info, String error) {
        // A failed record carries its own state, error or out of space, and both are shown as
        // "重试".
        onChannelEvent(info, info.getState());
    }

    @Override
    public void onInstall(String packageName) {
        // Install events carry a package name, not a download key. Only the displayed channel's
        // package is compared, and its state is read again from the database.
        if (mBean != null && packageName.equals(mBean.pkgName)) {
            refreshState();
        }
    }

    @Override
    public void onDownloadProgress(DownloadGameInfoBean info) {
        onChannelEvent(info, DownloadManager.DOWNLOADING);
    }

    @Override
    public void onRemove(String info) {
        if (mBean != null && info.equals(mBean.pkgName)) {
            refreshState();
        }
    }

    @Override
    public void onDownloadEnd(DownloadGameInfoBean info) {
        onChannelEvent(info, DownloadManager.DOWNLOADED);
    }

    @Override
    public void onDownloadPaused(DownloadGameInfoBean info) {
        onChannelEvent(info, DownloadManager.DOWNLOAD_PAUSE);
    }

    @Override
    public void onDownloadWait(DownloadGameInfoBean info) {
        onChannelEvent(info, DownloadManager.TO_DOWNLOAD);
    }

    @Override
    public void onDownloadDelete(DownloadGameInfoBean info) {
        // 通知时记录还未删除, 直接显示为未下载
        onChannelEvent(info, DownloadManager.DOWNLOAD_IDE);
    }

    @Override
    public boolean contains(String uniqueKey) {
        // True when the key belongs to one of this button's channels.
        return mGameUniques.contains(uniqueKey);
    }

    @Override
    public void onActivityDestory() {
        // Drops the registration made by the channel setters before the base class's own cleanup
        // runs.
        DownloadManager.getInst().removeListener(this);
        super.onActivityDestory();
    }
}
