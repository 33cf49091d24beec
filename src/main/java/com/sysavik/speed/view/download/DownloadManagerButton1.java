/*
 * Shows download activity as a RelativeLayout with a 25dp icon at the bottom left and a 16dp count
 * badge at the top right. updateImageBackground counts waiting, downloading, failed and paused
 * downloads through DownloadHistoryDao, with out-of-storage contributing 0. It then picks idle,
 * downloading or pause as the view state, and the icon changes only when that state changes.
 * Database callbacks from SysaVikSqliteObserver record the bean's state and send an empty message
 * to ButtonHandler, which holds the view weakly and reruns the update on its own thread. Clicking
 * opens the download manager. Activity destruction unregisters the observer and removes queued
 * messages.
 */
package com.sysavik.speed.view.download;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.observer.SysaVikSqliteObserver;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.DensityUtils;
import com.sysavik.speed.utils.DownloadHistoryDao;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 下载管理按钮
 */
public class DownloadManagerButton1 extends RelativeLayout implements SysaVikSqliteObserver.SqliteChangeListener, ActivityDestroyManager.ActivityDestroyListener {
    /**
     * Values stored in mViewState. Its initial -1 matches none of them, so the first update always
     * sets the icon.
     */
    public static final int STATE_DOWNLOADING = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_PAUSE = 2;
    private ImageView mImageView;
    private TextView mTextView;
    private int mViewState = -1;
    /**
     * Last download state seen from a database callback, which onUpdate uses to skip repeated
     * DOWNLOADING updates.
     */
    private int mDownloadState;
    /**
     * These counts start at -1, but updateImageBackground overwrites all of them before getCount
     * reads them.
     */
    private int mWaitCount = -1;
    private int mErrorCount = -1;
    private int mLoadingCount = -1;
    private int mPauseCount = -1;
    private int mOutOfMemoryCount = -1;
    private ButtonHandler mHandler;

    /**
     * A static nested class holds no implicit reference to the view, and the weak reference lets
     * queued messages outlive it.
     */
    private static class ButtonHandler extends Handler {
        private WeakReference<DownloadManagerButton1> mWeakReference;

        public ButtonHandler(DownloadManagerButton1 manager) {
            mWeakReference = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the view has been collected are dropped.
            if (mWeakReference != null && mWeakReference.get() != null) {
                mWeakReference.get().onHandleMessage(msg);
            }
        }
    }

    public DownloadManagerButton1(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mTextView = new TextView(context);
        mTextView.setBackgroundResource(R.drawable.download_red_drawable);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
        mTextView.setTextColor(getResources().getColor(R.color.white));
        // Handler() binds to the looper of the thread running this constructor, so refreshes sent
        // from observer callbacks run on that thread.
        mHandler = new ButtonHandler(this);
        LayoutParams params = new LayoutParams(DensityUtils.dp2px(getContext(), 25.0f), DensityUtils.dp2px(getContext(), 25.0f));
        params.addRule(ALIGN_PARENT_LEFT, TRUE);
        params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        mImageView.setLayoutParams(params);
        params = new LayoutParams(DensityUtils.dp2px(getContext(), 16.0f), DensityUtils.dp2px(getContext(), 16.0f));
        params.addRule(ALIGN_PARENT_RIGHT, TRUE);
        params.addRule(ALIGN_PARENT_TOP, TRUE);
        mTextView.setLayoutParams(params);
        addView(mImageView);
        addView(mTextView);
        mImageView.setImageResource(R.mipmap.download_manager_button_default);
        // initView runs last, because its first update touches both children, which must already
        // exist.
        initView();
    }

    /**
     * @return 获取总数量
     */
    private int getCount() {
        // With the out-of-storage count fixed at 0, this totals waiting, downloading, failed and
        // paused entries.
        return mWaitCount + mLoadingCount + mErrorCount + mOutOfMemoryCount + mPauseCount;
    }

    /**
     * @return 获取等待下载
     */
    private int getDownloadWait() {
        List<DownloadGameInfoBean> waitBeans = DownloadHistoryDao.getDownloadsByState(DownloadManager.TO_DOWNLOAD);
        // A null list from the DAO counts as 0, and the other count queries follow the same rule.
        return waitBeans != null ? waitBeans.size() : 0;
    }

    /**
     * @return 获取正在下载
     */
    private int getDownloadingCount() {
        List<DownloadGameInfoBean> loadingBeans = DownloadHistoryDao.getDownloadsByState(DownloadManager.DOWNLOADING);
        return loadingBeans != null ? loadingBeans.size() : 0;
    }

    /**
     * @return 获取下载失败
     */
    private int getErrorCount() {
        List<DownloadGameInfoBean> errorBeans = DownloadHistoryDao.getDownloadsByState(DownloadManager.DOWNLOAD_ERROR);
        return errorBeans != null ? errorBeans.size() : 0;
    }

    /**
     * 空间不足的下载不计入总数
     * @return 始终为0
     */
    private int getOutOfMemoryCount() {
        List<DownloadGameInfoBean> canSpaceBeans = DownloadHistoryDao.getDownloadsByState(DownloadManager.DOWNLOAD_MEMORY_OUT);
        if (canSpaceBeans != null) {
            canSpaceBeans.size();
        }
        return 0;
    }

    /**
     * @return 获取暂停数量
     */
    private int getPauseCount() {
        List<DownloadGameInfoBean> pauseBeans = DownloadHistoryDao.getDownloadsByState(DownloadManager.DOWNLOAD_PAUSE);
        return pauseBeans != null ? pauseBeans.size() : 0;
    }

    /**
     * 初始化View
     */
    private void initView() {
        // The first refresh runs before registration, so the badge reflects the database right
        // from construction.
        updateImageBackground();
        SysaVikSqliteObserver.getInstance().registerLitePalChangeListener(this);
        ActivityDestroyManager.getInstance().register(getContext(), this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openDownloadManager(getContext(), 0, 0, "");
            }
        });
    }

    private void onHandleMessage(Message msg) {
        updateImageBackground();
    }

    /**
     * 根据下载数量更新图片状态
     */
    private void updateImageBackground() {
        mWaitCount = getDownloadWait();
        mErrorCount = getErrorCount();
        mLoadingCount = getDownloadingCount();
        mPauseCount = getPauseCount();
        mOutOfMemoryCount = getOutOfMemoryCount();
        int totalCount = getCount();
        // A total of 0 means idle. The default icon and hidden badge are applied only on entering
        // this state.
        if (totalCount == 0) {
            if (mViewState != STATE_IDLE) {
                mImageView.setImageResource(R.mipmap.download_manager_button_default);
                mTextView.setVisibility(View.INVISIBLE);
            }
            mViewState = STATE_IDLE;
        } else if (mLoadingCount > 0) {
            // Any active download takes precedence over waiting, failed or paused entries. The
            // animation is set and started only on entry, so later refreshes do not restart it,
            // while the badge text updates every time; for example, 1 downloading and 2 paused
            // show 3.
            if (mViewState != STATE_DOWNLOADING) {
                mImageView.setImageResource(R.drawable.download_manager_animation);
                ((AnimationDrawable) mImageView.getDrawable()).start();
            }
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(String.valueOf(totalCount));
            mViewState = STATE_DOWNLOADING;
        } else {
            // Entries exist but none is downloading. The static icon replaces the animation on
            // entry, and the badge still shows the total.
            if (mViewState != STATE_PAUSE) {
                mImageView.setImageResource(R.mipmap.download_manager_button_default);
            }
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(String.valueOf(totalCount));
            mViewState = STATE_PAUSE;
        }
    }

    @Override
    public boolean contains(String packageName) {
        return true;
    }

    /**
     * @return 获取View状态
     */
    public int getViewState() {
        return mViewState;
    }

    @Override
    public void onActivityDestory() {
        // Stops the database callbacks, drops queued refresh messages and then clears the handler
        // reference.
        SysaVikSqliteObserver.getInstance().unregisterLitePalChangeListener(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onAdd(DownloadGameInfoBean bean) {
        // Every add and delete triggers a refresh, and the state is recorded for onUpdate's
        // filter.
        mDownloadState = bean.getState();
        // Sending through the handler moves the database requery and the view changes onto the
        // handler's thread.
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onDelete(DownloadGameInfoBean bean) {
        mDownloadState = bean.getState();
        mHandler.sendEmptyMessage(0);

    }

    @Override
    public void onUpdate(DownloadGameInfoBean bean) {
        // Skips only when both the new state and the last recorded one are DOWNLOADING, so
        // repeated updates during one download do not requery. The first DOWNLOADING update after
        // a pause still refreshes.
        if (bean.getState() != DownloadManager.DOWNLOADING || mDownloadState != DownloadManager.DOWNLOADING) {
            mDownloadState = bean.getState();
            mHandler.sendEmptyMessage(0);
        }
    }
}
