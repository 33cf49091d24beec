/*
 * Base class for content fragments that inflates its layout once, caches it, and runs the setup
 * hooks in a fixed order: beforeInitView, initView, the ViewCreatedListener, then afterInitView.
 * Data loading is deferred until the view has been created and the fragment has been marked as
 * shown, whichever comes second. Marking as shown happens through lazyLoadData or, when preload is
 * allowed, on the first onResume. Messages posted to mHandler reach handleMessage only while the
 * fragment is still reachable. An optional LoadingLayout drives the loading, failure and empty
 * states, and page names are reported to analytics between onResume and onPause.
 */
package com.sysavik.speed.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.dialog.LoadingDialog;
import com.sysavik.speed.widget.LoadingLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Fragment的基类
 */

public abstract class BaseFragment extends Fragment {
    /**
     * 是否允许预加载
     */
    public boolean mIsAllowedPreload = false;
    /**
     * Paired with hasShowed: loadData runs only when both flags are true, and it is triggered by
     * whichever of onCreateView or lazyLoadData sets its flag second.
     */
    private boolean hasCreatedView = false;
    private boolean hasShowed = false;
    public WeakHandler mHandler;
    private ViewCreatedListener viewCreatedListener;

    /**
     * Kept across onCreateView calls, so the same view is returned and the init hooks run only
     * once per fragment instance.
     */
    private View rootView;// 缓存Fragment view

    /**
     * 加载对话框
     */
    protected LoadingDialog dialog;

    /**
     * 页面布局
     */
    protected LoadingLayout loadingLayout;

    /**
     * 重新加载页面的方法
     **/
    protected void onRetry() {
    }

    /**
     * 初始化布局控件
     *
     * @param rootView
     */
    protected abstract void initView(View rootView);

    /**
     * 显示无数据时的界面
     *
     * @param str
     */
    protected void showNoData(String str) {
        // loadingLayout exists only after a subclass has called addLoadingView, so this does
        // nothing without it.
        if (loadingLayout != null)
            loadingLayout.showNodata(str, 0);
    }

    /**
     * Default handler for messages sent through mHandler; subclasses override it, and WeakHandler
     * ignores the returned value.
     */
    protected boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it reachable; once it has been
     * collected, incoming messages are dropped.
     */
    public static class WeakHandler extends Handler {
        private WeakReference<BaseFragment> fragmentRef;

        public WeakHandler(BaseFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().handleMessage(msg);
            }
        }
    }

    /**
     * 加载进度条布局
     *
     * @param rootView
     * @param id       将进度条布局放置的父布局
     */
    public void addLoadingView(View rootView, int id) {
        // Inflated with rootView as the parent for layout params but not attached to it; it is
        // then added to the FrameLayout found by id, so id must name a FrameLayout inside
        // rootView.
        loadingLayout = (LoadingLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_loading, (ViewGroup) rootView, false);
        final FrameLayout fl = rootView.findViewById(id);
        fl.addView(loadingLayout);
        // A tap on the failure state is routed to onRetry, which subclasses override to reload.
        loadingLayout.setOnLoadingAction(new LoadingLayout.OnLoadingAction() {

            @Override
            public void onLoadingFail() {
                onRetry();
            }
        });
    }

    /**
     * 返回最外层的id
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * initView之前调用，主要是initData，比如从intent获取数据
     *
     * @param rootView
     */
    protected void beforeInitView(View rootView) {
    }

    /**
     * initView之后调用
     *
     * @param rootView
     */
    protected void afterInitView(View rootView) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restore this reads the flag that onSaveInstanceState always writes as true, so a
        // recreated fragment loads on its first resume without waiting for lazyLoadData.
        if (savedInstanceState != null) {
            mIsAllowedPreload = savedInstanceState.getBoolean("mIsAllowedPreload", true);
        }

        // A fresh handler is created on each onCreate; onDestroy clears it and sets it to null, so
        // later users must check for null.
        mHandler = new WeakHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and initialises; later calls reuse the cached view as it
        // is.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            beforeInitView(rootView);
            initView(rootView);
            // The listener sees the view after initView has bound the widgets and before
            // afterInitView, so it must be registered through setBaseFragmentAction before the
            // view is created.
            if (viewCreatedListener != null) {//view 初始化完成
                viewCreatedListener.onContentViewReady(rootView);
            }
            afterInitView(rootView);
            // If lazyLoadData already set hasShowed before the view existed, the deferred load
            // runs here. For example, lazyLoadData followed by onCreateView results in exactly one
            // loadData call, made from this line.
            if (!hasCreatedView) {
                hasCreatedView = true;
                if (hasCreatedView && hasShowed) {
                    loadData(getContext());
                }
            }
        }
        return rootView;
    }

    /**
     * Uses reflection to read the child FragmentManager's private field "mAdded" and invoke
     * clear() on it. If the field or method is not found, the exception is printed and nothing
     * else happens.
     */
    protected void clearChildFragments() {
        try {
            Field childFragmentManager = getChildFragmentManager().getClass().getDeclaredField("mAdded");
            childFragmentManager.setAccessible(true);
            Object value = childFragmentManager.get(getChildFragmentManager());
            if (value != null) {
                Method clear = value.getClass().getMethod("clear");
                clear.invoke(value);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearChildFragments();
        releaseDialog();

        // Pending messages and callbacks are dropped before the handler is released, so nothing
        // queued runs after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (loadingLayout != null) {
            loadingLayout.removeAllViews();
            loadingLayout = null;
        }
    }

    /**
     * 显示正在加载的进度条
     */
    protected void showLoading() {
        loadingLayout.showLoading();
    }

    /**
     * 隐藏正在加载的进度条
     */
    protected void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.hideLoadingLayout();
        }
    }

    /**
     * 显示加载失败时的界面
     */
    protected void showLoadFail() {
        loadingLayout.showLoadFail();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page opened in onResume; an empty page name skips both the start and
        // the end.
        String pagerName = getPageName();
        if (!TextUtils.isEmpty(pagerName))
            MobclickAgent.onPageEnd(pagerName);
    }

    @Override
    public void onResume() {
        super.onResume();
        String pagerName = getPageName();
        if (!TextUtils.isEmpty(pagerName))
            MobclickAgent.onPageStart(pagerName);
        // The first resume with preload allowed marks the fragment as shown and loads at once,
        // without checking hasCreatedView.
        if (!hasShowed && mIsAllowedPreload) {
            hasShowed = true;
            loadData(getContext());
        }
    }

    public boolean isHasCreateView() {
        return hasCreatedView;
    }

    public boolean isHasShowed() {
        return hasShowed;
    }

    public void setHasShowed(boolean hasShowed) {
        this.hasShowed = hasShowed;
    }

    void releaseDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Always stores true, not the current value, so every restored instance counts as
            // preload-allowed.
            outState.putBoolean("mIsAllowedPreload", true);
        }
    }

    /**
     * 首次显示时标记为已显示，视图已创建则加载数据
     *
     * @param context
     */
    public void lazyLoadData(Context context) {
        // Acts only on the first call. If the view is not created yet, it only sets the flag and
        // onCreateView performs the load later.
        if (!hasShowed) {
            hasShowed = true;
            if (hasCreatedView && hasShowed) {
                loadData(getContext());
            }
        }
    }

    public void setBaseFragmentAction(ViewCreatedListener viewCreatedListener) {
        this.viewCreatedListener = viewCreatedListener;
    }

    /**
     * Callback fired once the content view's widgets are initialised.
     */
    public interface ViewCreatedListener {
        public void onContentViewReady(View view);
    }

    /**
     * 加载数据
     */
    public abstract void loadData(Context context);

    /**
     * 设置页面名称
     *
     * @return
     */
    public abstract String getPageName();
}
