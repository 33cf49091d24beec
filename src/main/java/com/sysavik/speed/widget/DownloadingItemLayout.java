/*
 * Shows one in-progress download row and keeps it in step with DownloadManager.
 * setDownloadInfoBean takes the row's record, first syncing its state from DownloadHistoryDao,
 * then registers as a download listener and paints; callbacks write state, positions and speed
 * back into that record through update before repainting. The action button pauses, installs or
 * re-queues depending on getState, which treats a task recorded as running but absent from the
 * queue as paused. onActivityDestory, registered with ActivityDestroyManager in the constructor,
 * removes the listener and clears the record, after which clicks and callbacks do nothing.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.dialog.DeleteDownloadTaskDialog;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.network.download.DownloadObserver;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DownloadHistoryDao;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.PreferenceHelper;

/**
 * 下载管理-下载中的一行: 图标、名称、进度、速度/状态, 暂停/继续与删除
 */
public class DownloadingItemLayout extends RelativeLayout implements DownloadObserver,
        ActivityDestroyManager.ActivityDestroyListener {

    private ImageView mIcon;
    private TextView mName;
    private ProgressBar mProgressBar;
    private TextView mSize;
    private TextView mStateText;
    private TextView mActionButton;
    private TextView mDeleteButton;
    private View mLine;

    /**
     * The bound record; update mutates it in place, and null means the row is unbound or
     * destroyed.
     */
    private DownloadGameInfoBean mInfo;
    private DeleteDownloadTaskDialog mDeleteDialog;

    public DownloadingItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers with the context the row was inflated with, before any record is bound.
        ActivityDestroyManager.getInstance().register(context, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIcon = findViewById(R.id.download_item_icon);
        mName = findViewById(R.id.download_item_name);
        mProgressBar = findViewById(R.id.download_item_progress);
        mSize = findViewById(R.id.download_item_size);
        mStateText = findViewById(R.id.download_item_state);
        mActionButton = findViewById(R.id.download_item_button);
        mDeleteButton = findViewById(R.id.download_item_delete);
        mLine = findViewById(R.id.download_item_line);
        // Max 100 matches the percentage computed in showState.
        mProgressBar.setMax(100);

        mActionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfo == null) {
                    return;
                }
                // getState rather than the raw record, so a stale running record leads to the
                // re-queue branch instead of a pause.
                int state = getState();
                if (state == DownloadManager.DOWNLOADING || state == DownloadManager.TO_DOWNLOAD) {
                    DownloadManager.getInst().pauseDownloadingTask(mInfo.getGameUnique(), null);
                } else if (state == DownloadManager.DOWNLOADED) {
                    CommonHelper.installApk(getContext(), mInfo.getSavePath(), mInfo.getPkgName());
                } else {
                    // Paused, failed, out-of-space and any other state re-queue the task from the
                    // record, labelled with the download-manager source.
                    DownloadManager.getInst().addDownloadTask(SysaVikSpeedApplication.getHandler(),
                            DownloadGameNeedChannelBean.downloadApkInfoBean2DownloadGameNeedChannelBean(mInfo), "下载管理");
                }
            }
        });

        mDeleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfo == null) {
                    return;
                }
                // Captured now so the confirm deletes the task that was tapped, even if the row is
                // rebound or cleared while the dialog is open.
                final String gameUnique = mInfo.getGameUnique();
                // 勾选"不再提示"后直接删除
                if (new PreferenceHelper().getBoolean("delete_download_notice", true)) {
                    mDeleteDialog = new DeleteDownloadTaskDialog(getContext(), true, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDeleteDialog.dismiss();
                            DownloadManager.getInst().deleteDownloadTask(gameUnique);
                        }
                    });
                    mDeleteDialog.show();
                } else {
                    DownloadManager.getInst().deleteDownloadTask(gameUnique);
                }
            }
        });
    }

    public void setDownloadInfoBean(DownloadGameInfoBean bean) {
        // 列表里的记录可能早于任务的失败等回调(本行那时尚未绑定), 按数据库记录的当前状态显示
        DownloadGameInfoBean record = DownloadHistoryDao.getDownload(bean.getGameUnique());
        if (record != null) {
            // Only the state is copied; positions and speed keep the values the caller passed, and
            // the caller's object is changed in place.
            bean.setState(record.getState());
        }
        mInfo = bean;
        // Registration happens on every bind, after the record is set, so callbacks arriving from
        // then on find it.
        DownloadManager.getInst().addListener(this);
        ImageLoader.loadUrlImageSimple(getContext(), bean.getGameIconUrl(), mIcon, ImageLoader.getCornerPlaceholder());
        // Shown as the game name, a hyphen, then the channel name.
        mName.setText(bean.getGameName() + "-" + bean.getChannelName());
        showState();
    }

    public void hideLine() {
        mLine.setVisibility(GONE);
    }

    public void showLine() {
        mLine.setVisibility(VISIBLE);
    }

    /**
     * 记录为下载中/等待却不在下载队列里的(应用重启后)按暂停显示
     */
    private int getState() {
        int state = mInfo.getState();
        if ((state == DownloadManager.DOWNLOADING || state == DownloadManager.TO_DOWNLOAD)
                && !DownloadManager.getInst().isApkDownloading(mInfo.getGameUnique())) {
            state = DownloadManager.DOWNLOAD_PAUSE;
        }
        return state;
    }

    private void showState() {
        int progress = 0;
        // A zero end position keeps progress at 0 and avoids dividing by zero.
        if (mInfo.getEndPos() > 0) {
            // e.g. 2,500,000 of 10,000,000 gives 25; the cap keeps it at 100 if the current
            // position overshoots.
            progress = (int) Math.min(100, mInfo.getCurrentPos() * 100 / mInfo.getEndPos());
        }
        mProgressBar.setProgress(progress);
        mSize.setText(CommonHelper.formatSize(mInfo.getCurrentPos()) + "/" + CommonHelper.formatSize(mInfo.getEndPos()));
        // The same getState as the click handler, so the label and the action agree.
        switch (getState()) {
            case DownloadManager.DOWNLOADING:
                mStateText.setText(CommonHelper.formatSize(mInfo.getSpeed()) + "/s");
                mActionButton.setText("暂停");
                break;
            case DownloadManager.TO_DOWNLOAD:
                mStateText.setText("等待中");
                mActionButton.setText("暂停");
                break;
            case DownloadManager.DOWNLOAD_ERROR:
                mStateText.setText("下载失败");
                mActionButton.setText("重试");
                break;
            case DownloadManager.DOWNLOAD_MEMORY_OUT:
                mStateText.setText("空间不足");
                mActionButton.setText("重试");
                break;
            case DownloadManager.DOWNLOADED:
                mStateText.setText("下载完成");
                mActionButton.setText("安装");
                break;
            // Paused and any state not listed read as paused, with a continue button.
            default:
                mStateText.setText("已暂停");
                mActionButton.setText("继续");
                break;
        }
    }

    /**
     * 把任务回调里的状态与进度写回本行的记录(也是列表里的同一对象), 重新绑定时显示一致
     */
    private void update(DownloadGameInfoBean info, int state) {
        // Callbacks before binding or after onActivityDestory are ignored.
        if (mInfo == null) {
            return;
        }
        // The state comes from the callback kind, while positions and speed come from the event's
        // record.
        mInfo.setState(state);
        mInfo.setCurrentPos(info.getCurrentPos());
        mInfo.setEndPos(info.getEndPos());
        mInfo.setSpeed(info.getSpeed());
        showState();
    }

    @Override
    public void onDownloadStart(DownloadGameInfoBean info) {
        update(info, DownloadManager.DOWNLOADING);
    }

    @Override
    public void onDownloadFailed(DownloadGameInfoBean info, String error) {
        // Failures keep the state carried by the event, which showState can show as a failure or
        // as out of space.
        update(info, info.getState());
    }

    @Override
    public void onInstall(String packageName) {

    }

    @Override
    public void onDownloadProgress(DownloadGameInfoBean info) {
        update(info, DownloadManager.DOWNLOADING);
    }

    @Override
    public void onRemove(String info) {

    }

    @Override
    public void onDownloadEnd(DownloadGameInfoBean info) {
        update(info, DownloadManager.DOWNLOADED);
    }

    @Override
    public void onDownloadPaused(DownloadGameInfoBean info) {
        update(info, DownloadManager.DOWNLOAD_PAUSE);
    }

    @Override
    public void onDownloadWait(DownloadGameInfoBean info) {
        update(info, DownloadManager.TO_DOWNLOAD);
    }

    @Override
    public void onDownloadDelete(DownloadGameInfoBean info) {

    }

    @Override
    public boolean contains(String uniqueKey) {
        // False when unbound; a null key never equals the record's key.
        return mInfo != null && mInfo.getGameUnique().equals(uniqueKey);
    }

    @Override
    public void onActivityDestory() {
        // After this the row neither repaints on events nor reacts to clicks.
        DownloadManager.getInst().removeListener(this);
        mInfo = null;
    }
}
