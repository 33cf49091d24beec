/*
 * Base for FragmentActivity screens. onCreate registers the activity with ActivityStackManager,
 * sets a translucent dark status bar, creates a weak-reference handler and takes the support
 * FragmentManager. It then calls addFragments, setContentView, initViews and loadData in that
 * order: addFragments fills fragments before setContentView builds views on it, and initViews runs
 * once the views exist. Pause and resume report to MobclickAgent and pause or resume Glide; onStop
 * takes the activity off the stack and onResume puts it back. onDestroy drops pending messages,
 * notifies ActivityDestroyManager and runs the releaseFragments chain before nulling
 * fragmentManager.
 */
package com.sysavik.speed.activities.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.sysavik.speed.manager.ActivityStackManager;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.utils.StatusBarHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * FragmentActivity基类<br>
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Created in onCreate and nulled in onDestroy.
     */
    protected FragmentHandler handler;
    protected FragmentManager fragmentManager;
    /**
     * Filled by addFragments overrides and read by the subclasses' tab and pager code.
     */
    protected List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().pushActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        StatusBarHelper.setTransparentStatusBar(this);
        StatusBarHelper.setDarkStatusBar(this, true);
        handler = new FragmentHandler(this);
        fragmentManager = getSupportFragmentManager();
        // Runs before setContentView so pager subclasses can build their adapter on a filled list.
        addFragments();
        // Unlike BaseActivity there is no check on the value, so getLayoutRes must return a real
        // layout.
        setContentView(getLayoutRes());
        ViewGroup mainContent = findViewById(android.R.id.content);
        // With the translucent status flag the content would sit under the status bar;
        // fitsSystemWindows on the first child pads it back.
        mainContent.getChildAt(0).setFitsSystemWindows(true);
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // null removes every pending message and callback, so handleMessage is not called
            // after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        ActivityDestroyManager.getInstance().destroyForContext(this);
        // Subclass overrides clean up their own views first and then call super, ending in the
        // fragment-manager cleanup.
        releaseFragments();
        // Nulled only after releaseFragments, which reads it.
        fragmentManager = null;
        Glide.get(this).clearMemory();
        System.gc();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            MobclickAgent.onPageEnd(pageName);  //统计页面
        }
        MobclickAgent.onPause(this);
        Glide.with(this).pauseRequests();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pushed again on each resume, since onStop removes it.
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
     * Clears the content views and the fragments added to the FragmentManager
     */
    protected void releaseFragments() {
        // Removes the views first, then empties the manager's added-fragment list.
        ViewGroup content = findViewById(android.R.id.content);
        if (content != null) {
            content.removeAllViews();
        }

        Field field = null;
        try {
            // getDeclaredField looks only at the manager's runtime class for a field named mAdded;
            // if that class has none, the exception is caught below and nothing is cleared.
            field = fragmentManager.getClass().getDeclaredField("mAdded");
            field.setAccessible(true);
            Object list = field.get(fragmentManager);
            if (list != null) {

                Class c = list.getClass();
                // The field's value is treated as any object with a public no-argument clear
                // method.
                Method m = c.getMethod("clear");//反射出方法
                m.invoke(list);//执行该方法
            }
        } catch (Exception e) {
            // Any reflection failure is printed and otherwise ignored, so destroy carries on.
            e.printStackTrace();
        }
    }

    /**
     * Custom actions on Activity finished
     */
    protected void finishActivity() {
        finish();
    }

    /**
     * Initialize data
     */
    public void loadData() {
    }

    /**
     * get R.layout.*****
     */
    public abstract int getLayoutRes();

    public abstract String getContentId();

    public void addFragments() {
    }

    public abstract String getPageName();

    /**
     * Initialize Views
     */
    public void initViews() {
    }


    /**
     * {@link Handler#handleMessage(Message)}
     */
    public void handleMessage(Message msg) {
    }


    /**
     * 防止内存泄露的静态内部handler
     */
    public static class FragmentHandler extends Handler {
        /**
         * Weak reference so queued messages do not keep the activity alive; messages arriving
         * after it is collected are dropped.
         */
        private WeakReference<BaseFragmentActivity> activityRef;

        public FragmentHandler(BaseFragmentActivity context) {
            this.activityRef = new WeakReference<BaseFragmentActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().handleMessage(msg);
            }
        }
    }
}
