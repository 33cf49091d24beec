/*
 * Rotates through a list of download records in a ViewFlipper, flipping every five seconds between
 * two reused child layouts. setDownloadInfos resets the index and starts a Timer whose background
 * task calls nextInfo. nextInfo posts the real update to mScrollHandler, created on the
 * constructing thread, so child views are touched on that thread. Each tick loads the next record
 * into the hidden child and flips to it; stepping past the end resets the index and notifies
 * OnDataEndListener. Activity destruction stops the timer, clears queued work and nulls both
 * children, which makes any late tick return early.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.DownloadInfo;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.utils.ViewInflater;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 新布局-轮播动态.
 *
 */

public class ScrollMessageView extends ViewFlipper implements ActivityDestroyManager.ActivityDestroyListener {

    /**
     * Both children are reused for every record; only their content changes.
     */
    private DownloadScrollItemLayout mDownloadScrollItemLayoutFirst;
    private DownloadScrollItemLayout mDownloadScrollItemLayoutSecond;

    private ArrayList<DownloadInfo> mDownloadInfoList;
    private ScrollHandler mScrollHandler;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private OnDataEndListener mOnDataEndListener;

    private int mCurrentIndex;

    public ScrollMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Registration happens in the constructor, so the destruction cleanup also covers views
        // that never got data.
        ActivityDestroyManager.getInstance().register(context, this);

        mDownloadScrollItemLayoutFirst = (DownloadScrollItemLayout) ViewInflater.inflate(context,
                R.layout.download_scroll_item_layout);
        mDownloadScrollItemLayoutSecond = (DownloadScrollItemLayout) ViewInflater.inflate(context,
                R.layout.download_scroll_item_layout);
        mScrollHandler = new ScrollHandler(this);
    }

    /**
     * Holds the view weakly so queued messages don't keep it alive; handleMessage skips delivery
     * once the view is collected.
     */
    private static class ScrollHandler extends Handler {
        WeakReference<ScrollMessageView> weakReference;

        public ScrollHandler(ScrollMessageView activity) {
            weakReference = new WeakReference<ScrollMessageView>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference != null && weakReference.get() != null) {
                weakReference.get().onReceiveMessage(msg);
            }
        }
    }

    private void onReceiveMessage(Message msg) {

    }

    @Override
    public void onActivityDestory() {
        ActivityDestroyManager.getInstance().unregister(getContext(), this);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        // Removes runnables posted by nextInfo that have not run yet.
        mScrollHandler.removeCallbacksAndMessages(null);

        mDownloadScrollItemLayoutFirst = null;
        mDownloadScrollItemLayoutSecond = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setInAnimation(getContext(), R.anim.in_bottomtop);
        setOutAnimation(getContext(), R.anim.out_topbottom);
    }

    /**
     * Synchronized so two callers can't interleave the timer swap. The first tick comes after 5000
     * ms, then one every 5000 ms. Children are added only for two or more records; with fewer, the
     * flipper stays empty and every tick takes the wrap branch and reports data end.
     */
    public synchronized void setDownloadInfos(ArrayList<DownloadInfo> infos) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                nextInfo();
            }
        };
        mTimer.schedule(mTimerTask, 5 * 1000, 5 * 1000);

        mCurrentIndex = 0;
        mDownloadInfoList = infos;
        removeAllViews();

        if (mDownloadInfoList.size() > 1) {
            // The first child shows record 0 at once; ticks then load records from index 1 on.
            mDownloadScrollItemLayoutFirst.setDownloadInfo(infos.get(0));
            mDownloadScrollItemLayoutSecond.setDownloadInfo(infos.get(1));
            addView(mDownloadScrollItemLayoutFirst);
            addView(mDownloadScrollItemLayoutSecond);
        }
    }

    /**
     * Runs on the Timer thread and only posts, so the index change and the flip happen on the
     * handler's thread.
     */
    private void nextInfo() {
        if (mScrollHandler != null) {
            mScrollHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDownloadScrollItemLayoutFirst == null || mDownloadScrollItemLayoutSecond == null) {
                        return;
                    }
                    // E.g. with three records the ticks give indexes 1, 2, then 3, which wraps to
                    // 0: that tick fires onDataEnd without loading or flipping, and the next tick
                    // carries on at index 1.
                    mCurrentIndex = mCurrentIndex + 1;
                    if (mCurrentIndex >= mDownloadInfoList.size()) {
                        mCurrentIndex = 0;
                        if (mOnDataEndListener != null) {
                            mOnDataEndListener.onDataEnd();
                        }
                    } else {
                        // The child that is not displayed is filled, so the hidden child is
                        // refilled before showNext reveals it. E.g. while item 1 shows in the
                        // second child, index 2 loads the first child, then the flip shows it.
                        if (getDisplayedChild() != 0) {
                            mDownloadScrollItemLayoutFirst.setDownloadInfo(mDownloadInfoList.get(mCurrentIndex));
                        } else {
                            mDownloadScrollItemLayoutSecond.setDownloadInfo(mDownloadInfoList.get(mCurrentIndex));
                        }
                        showNext();
                    }
                }
            });
        }
    }

    public void setOnDataEndListener(OnDataEndListener onDataEndListener) {
        mOnDataEndListener = onDataEndListener;
    }

    public interface OnDataEndListener {
        void onDataEnd();
    }

}
