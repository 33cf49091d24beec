/*
 * Shows and drives the download of one game channel as a wave button whose text and wave height
 * follow the download state. setDownloadGameNeedBean binds the channel, derives its unique key,
 * registers with DownloadManager and paints the state read from DownloadHistoryDao. showState
 * turns a state into an action through DownloadProgressButton.getAction and keeps it in mAction,
 * which the click listener later hands to DownloadProgressButton.doAction, so a tap performs the
 * action the label advertises. Download callbacks repaint with a state fixed by the callback kind,
 * while install and remove events re-read the stored record; the listener is dropped on detach and
 * re-added on attach.
 */
package com.sysavik.speed.view.download;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;

import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.network.download.DownloadObserver;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DownloadHistoryDao;

/**
 * 渠道选择框中单个渠道的下载按钮, 水波高度表示下载进度
 */
public class GameChannelProgressButton extends BaseWaveDownloadButton implements DownloadObserver {

    /**
     * Key from getGameUnique, used both for the database lookup and for matching in contains.
     */
    private String mGameUnique;
    /**
     * Action of the last showState; it stays plain download until a bean is bound.
     */
    private int mAction = DownloadProgressButton.ACTION_DOWNLOAD;

    public GameChannelProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a bean is bound do nothing.
                if (mDownloadGameNeedBean != null) {
                    // 对话框里的 Context 是包装过的 Activity, 下载提示框需要 Activity 本身
                    Context context = getContext();
                    // Only one wrapper level is removed, and only when the context is not already
                    // an Activity.
                    if (!(context instanceof Activity) && context instanceof ContextWrapper) {
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                    DownloadProgressButton.doAction(context, mDownloadGameNeedBean, mAction, mFrom);
                }
            }
        });
    }

    public void setDownloadGameNeedBean(DownloadGameNeedChannelBean bean, String source) {
        mDownloadGameNeedBean = bean;
        mFrom = source;
        mGameUnique = DownloadProgressButton.getGameUnique(bean);
        DownloadManager.getInst().addListener(this);
        DownloadGameInfoBean info = DownloadHistoryDao.getDownload(mGameUnique);
        showState(DownloadProgressButton.getDownloadState(info), info);
    }

    private void showState(int state, DownloadGameInfoBean info) {
        if (mDownloadGameNeedBean == null) {
            return;
        }
        mAction = DownloadProgressButton.getAction(getContext(), mDownloadGameNeedBean, state);
        int progress = DownloadProgressButton.getProgress(info);
        switch (mAction) {
            case DownloadProgressButton.ACTION_PAUSE:
                // Queued tasks read the waiting label, and running ones show the percentage, e.g.
                // progress 37 gives 37%.
                setText(state == DownloadManager.TO_DOWNLOAD ? "等待" : progress + "%");
                setProgress(progress);
                break;
            case DownloadProgressButton.ACTION_RESUME:
                // Only a paused task reads continue; any other resumable state, such as a failed
                // one, reads retry.
                setText(state == DownloadManager.DOWNLOAD_PAUSE ? "继续" : "重试");
                setProgress(progress);
                break;
            case DownloadProgressButton.ACTION_INSTALL:
                setText("安装");
                setProgress(100);
                break;
            case DownloadProgressButton.ACTION_OPEN:
                setText("打开");
                setProgress(100);
                break;
            default:
                // Any other action means nothing usable is downloaded: an already installed
                // package offers update, otherwise download, with an empty wave.
                setText(CommonHelper.isInstalledPackage(getContext(), mDownloadGameNeedBean.pkgName) ? "更新" : "下载");
                setProgress(0);
                break;
        }
        // postInvalidate may be called from any thread, so the redraw is queued whichever thread
        // delivered the callback.
        postInvalidate();
    }

    private void refreshState() {
        DownloadGameInfoBean info = DownloadHistoryDao.getDownload(mGameUnique);
        showState(DownloadProgressButton.getDownloadState(info), info);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reattaching re-registers only once a bean is bound, undoing the removal done on detach.
        if (mDownloadGameNeedBean != null) {
            DownloadManager.getInst().addListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 对话框关闭后不再接收下载事件
        DownloadManager.getInst().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDownloadStart(DownloadGameInfoBean info) {
        showState(DownloadManager.DOWNLOADING, info);
    }

    @Override
    public void onDownloadFailed(DownloadGameInfoBean info, String error) {
        // A failure carries its own state in the record instead of a fixed one.
        showState(info.getState(), info);
    }

    @Override
    public void onInstall(String packageName) {
        // Install and remove events carry only a package name, so the state is re-read from the
        // database rather than taken from the event.
        if (mDownloadGameNeedBean != null && packageName.equals(mDownloadGameNeedBean.pkgName)) {
            refreshState();
        }
    }

    @Override
    public void onDownloadProgress(DownloadGameInfoBean info) {
        showState(DownloadManager.DOWNLOADING, info);
    }

    @Override
    public void onRemove(String info) {
        if (mDownloadGameNeedBean != null && info.equals(mDownloadGameNeedBean.pkgName)) {
            refreshState();
        }
    }

    @Override
    public void onDownloadEnd(DownloadGameInfoBean info) {
        showState(DownloadManager.DOWNLOADED, info);
    }

    @Override
    public void onDownloadPaused(DownloadGameInfoBean info) {
        showState(DownloadManager.DOWNLOAD_PAUSE, info);
    }

    @Override
    public void onDownloadWait(DownloadGameInfoBean info) {
        showState(DownloadManager.TO_DOWNLOAD, info);
    }

    @Override
    public void onDownloadDelete(DownloadGameInfoBean info) {
        showState(DownloadManager.DOWNLOAD_IDE, info);
    }

    @Override
    public boolean contains(String uniqueKey) {
        // A null key never matches, and before binding mGameUnique is null, so nothing matches
        // then.
        return uniqueKey != null && uniqueKey.equals(mGameUnique);
    }
}
