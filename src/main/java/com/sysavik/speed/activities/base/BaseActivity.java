/*
 * Base for plain activities: onCreate registers the activity with ActivityStackManager, sets a
 * translucent dark status bar, creates a weak-reference message handler, sets the layout from
 * getLayoutRes, then runs initViews, initListeners and loadData in that order. Resume and pause
 * report the page to MobclickAgent and resume or pause Glide requests. onStop takes the activity
 * off the stack and onResume puts it back. onDestroy notifies ActivityDestroyManager, runs the
 * clearContent hook, drops queued handler messages and clears Glide's memory cache. A single
 * loading dialog is kept in loadingDialog and shared by showDloLoading and closeDlgLoading.
 */
package com.sysavik.speed.activities.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.sysavik.speed.dialog.LoadingDialog;
import com.sysavik.speed.manager.ActivityStackManager;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.utils.StatusBarHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * Activity基类<br>
 */
public abstract class BaseActivity extends Activity {

    /**
     * Created in onCreate and nulled in onDestroy, so code that posts to it after destroy finds
     * null.
     */
    public ActivityHandler mHandler;

    /**
     * Null whenever no dialog is on screen; that null is what lets showDloLoading create a new
     * one.
     */
    private LoadingDialog loadingDialog;

    /**
     * Nulls the field after dismiss so the next showDloLoading creates a fresh dialog; a second
     * call does nothing.
     */
    public void closeDlgLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * While a dialog is already showing the call is ignored, so its text is not updated;
     * onLoadingShown runs only when a new dialog appears.
     */
    public void showDloLoading(String text) {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(this, text);
            loadingDialog.show();
            onLoadingShown();
        }
    }

    /**
     * @see #getLayoutRes()
     * @see #initViews()
     * @see #initListeners()
     * @see #loadData()
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().pushActivity(this);
        // With the translucent status flag the layout draws under the status bar, which is why the
        // first content child gets fitsSystemWindows below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        StatusBarHelper.setTransparentStatusBar(this);
        StatusBarHelper.setDarkStatusBar(this, true);
        mHandler = new ActivityHandler(this);
        // A value of 0 or less skips setContentView and leaves the content area empty. Subclasses
        // such as BaseTitleActivity override setContentView(int), so any wrapping happens there.
        int l = getLayoutRes();
        if (l > 0) {
            setContentView(l);
            ViewGroup parent = findViewById(android.R.id.content);
            // Requires the layout to have produced at least one child under android.R.id.content.
            parent.getChildAt(0).setFitsSystemWindows(true);
        }
        // Runs after setContentView so views can be looked up here.
        initViews();
        initListeners();
        loadData();
    }

    /**
     * @see #clearContent()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityDestroyManager.getInstance().destroyForContext(this);
        clearContent();
        if (mHandler != null) {
            // Passing null removes every pending callback and message, so none reaches
            // handleMessage after destroy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        Glide.get(this).clearMemory();
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        String pageName = getPageName();
        // Pages with an empty name are not tracked as pages; the session call below still runs.
        if (!TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageEnd(pageName);
        }
        MobclickAgent.onPause(this);
        Glide.with(this).pauseRequests();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStop removes the activity from the stack, so it is pushed again on each resume.
        ActivityStackManager.getInstance().pushActivity(this);
        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageStart(pageName);  //统计页面
        }
        MobclickAgent.onResume(this);
        Glide.with(this).resumeRequests();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityStackManager.getInstance().removeActivity(this);
        Glide.with(this).onStop();
    }

    /**
     * {@link Handler#handleMessage(Message)}
     */
    protected boolean handleMessage(Message msg) {
        // ActivityHandler ignores the returned value.
        return false;
    }

    /**
     * @return R.layout.***
     */
    protected abstract int getLayoutRes();

    /**
     * Initializes views
     */
    protected abstract void initViews();

    /**
     * Sets listeners
     */
    protected void initListeners() {
    }

    /**
     * Loads data
     */
    protected void loadData() {
    }

    /**
     * Returns the page name used for analytics
     */
    public abstract String getPageName();

    /**
     * Clears views etc. on {@code #onDestroy()}
     */
    protected void clearContent() {
        // Dismisses any loading dialog before the content views are removed.
        closeDlgLoading();
        ViewGroup parent = findViewById(android.R.id.content);
        if (parent != null) {
            parent.removeAllViews();
        }
    }

    /**
     * Custom actions on Activity finished
     */
    protected void finishActivity() {
        finish();
    }

    protected void onLoadingShown() {
    }

    /**
     * 防止内存泄露的静态内部handler
     */
    public static class ActivityHandler extends Handler {
        /**
         * Holds the activity weakly so pending messages do not keep it alive; once it is
         * collected, messages are dropped.
         */
        private WeakReference<BaseActivity> activityRef;

        public ActivityHandler(BaseActivity context) {
            this.activityRef = new WeakReference<BaseActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().handleMessage(msg);
            }
        }
    }
}
