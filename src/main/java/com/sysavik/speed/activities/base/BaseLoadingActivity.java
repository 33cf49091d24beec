/*
 * Adds a LoadingLayout to the title wrapper of BaseTitleActivity, inside the FrameLayout named by
 * getLoadingViewParentId, and registers this activity for its OnLoadingAction callbacks.
 * showLoading, showLoadFail, showNoData and hideLoading switch its state and do nothing when the
 * layout is absent. clearContent drops it before the title-bar and content cleanup.
 */
package com.sysavik.speed.activities.base;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.ViewInflater;
import com.sysavik.speed.widget.LoadingLayout;

/**
 * 无ViewPager的Activity基类
 */
public abstract class BaseLoadingActivity extends BaseTitleActivity implements LoadingLayout.OnLoadingAction {

    protected LoadingLayout loadingLayout;

    /**
     * 隐藏Loading布局显示数据
     */
    protected void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.hideLoadingLayout();
        }
    }

    /**
     * actionBar layout<br>
     * 在该布局中添加LoadingLayout。<br>
     *
     * @param actionbar actionbar的Layout<br>
     */
    @Override
    protected void initContentLayout(ViewGroup actionbar) {
        super.initContentLayout(actionbar);
        // Runs from setContentView(View) before the wrapper is attached, so the parent is found on
        // actionbar.
        loadingLayout = (LoadingLayout) ViewInflater.inflate(this, R.layout.layout_loading);
        FrameLayout parent = actionbar.findViewById(getLoadingViewParentId());
        parent.addView(loadingLayout);
        loadingLayout.setOnLoadingAction(this);
    }

    /**
     * LoadingLayout需要绑定到的父布局的id<br>
     */
    public abstract int getLoadingViewParentId();

    protected void showNoData(String text) {
        // 0 passes no drawable resource.
        showNoData(text, 0);
    }

    protected void showNoData(String text, int drawableRes) {
        if (loadingLayout != null) {
            loadingLayout.showNodata(text, drawableRes);
        }
    }

    @Override
    protected void clearContent() {
        // The loading layout goes first; then BaseTitleActivity removes the title bar, and
        // BaseActivity closes the dialog and removes the content.
        if (loadingLayout != null) {
            loadingLayout.removeAllViews();
            loadingLayout = null;
        }
        super.clearContent();
    }

    @Override
    public void onLoadingFail() {

    }

    protected void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.showLoading();
        }
    }

    protected void showLoadFail() {
        if (loadingLayout != null) {
            loadingLayout.showLoadFail();
        }
    }

}
