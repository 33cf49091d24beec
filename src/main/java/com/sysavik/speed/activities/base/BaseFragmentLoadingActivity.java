/*
 * Puts a LoadingLayout into the title-bar wrapper that BaseFragmentTitleActivity builds, inside
 * the FrameLayout whose id getLoadingViewParentId returns, and registers this activity as its
 * OnLoadingAction. hideLoading and showContent hide that layout, and releaseFragments drops it
 * before the title-bar cleanup.
 */
package com.sysavik.speed.activities.base;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.ViewInflater;
import com.sysavik.speed.widget.LoadingLayout;

/**
 * 无ViewPager的Fragment基类<br>
 */
public abstract class BaseFragmentLoadingActivity extends BaseFragmentTitleActivity
        implements LoadingLayout.OnLoadingAction {

    protected LoadingLayout loadingLayout;

    @Override
    protected void initContentLayout(ViewGroup actionbar) {
        // Called from setContentView(View) before the wrapper is attached, so the lookup is done
        // on actionbar rather than on the window.
        super.initContentLayout(actionbar);
        loadingLayout = (LoadingLayout) ViewInflater.inflate(this, R.layout.layout_loading);
        // The id must name a FrameLayout inside the wrapper.
        FrameLayout parent = actionbar.findViewById(getLoadingViewParentId());
        parent.addView(loadingLayout);
        loadingLayout.setOnLoadingAction(this);
    }

    @Override
    protected void releaseFragments() {
        if (loadingLayout != null) {
            loadingLayout.removeAllViews();
            loadingLayout = null;
        }
        super.releaseFragments();
    }

    @Override
    public void onLoadingFail() {

    }

    public abstract int getLoadingViewParentId();

    /**
     * 隐藏Loading布局显示数据
     */
    protected void hideLoading() {
        // No null check: valid only after setContentView and before releaseFragments.
        loadingLayout.hideLoadingLayout();
    }

    /**
     * Shows the page content: the loading layout is hidden.
     */
    protected void showContent() {
        hideLoading();
    }

}
