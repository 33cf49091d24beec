/*
 * Wraps each fragment activity's layout in the layout_title bar. setContentView inflates
 * layout_title and adds the content view to its layout_title_layout at full width and height. It
 * then binds that view as the ActionBarLayout, calls onTitleReady and initContentLayout, and only
 * then hands the wrapper to BaseFragmentActivity. The title, menu icon and visibility helpers all
 * go through actionBar, which is set by setContentView and cleared by releaseFragments.
 */
package com.sysavik.speed.activities.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.ViewInflater;
import com.sysavik.speed.widget.ActionBarLayout;

/**
 * 带Title的Frgment基类<br>
 */
public abstract class BaseFragmentTitleActivity extends BaseFragmentActivity {

    /**
     * Null before setContentView and after releaseFragments; setTitle has no null check, so it
     * must be called in between.
     */
    private ActionBarLayout actionBar;

    @Override
    public void setContentView(int layoutResID) {
        // Routes the resource form through setContentView(View) so both forms get the title
        // wrapper.
        setContentView(ViewInflater.inflate(this, layoutResID));
    }

    @Override
    public void setContentView(View view) {
        ViewGroup actionbar = (ViewGroup) ViewInflater.inflate(this, R.layout.layout_title);
        LinearLayout viewParent = actionbar.findViewById(R.id.layout_title_layout);
        // MATCH_PARENT in both directions makes the content fill the rest of the title layout.
        viewParent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        bindTitleBar(viewParent);
        onTitleReady();
        // These hooks run before the wrapper is attached, so they must look views up on the passed
        // layout.
        initContentLayout(actionbar);
        super.setContentView(actionbar);
    }

    /**
     * Bind title views
     */
    private void bindTitleBar(View titleLayout) {
        // findViewById also matches the view itself, so actionBar is the same layout_title_layout
        // view the content was added to.
        actionBar = titleLayout.findViewById(R.id.layout_title_layout);
        actionBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button goes through finishActivity, so subclasses can change what back
                // does.
                finishActivity();
            }
        });
    }

    /**
     * actionBar layout<br>
     * 设置actionbar布局中的内容布局
     */
    protected void initContentLayout(ViewGroup actionbar) {
    }

    /**
     * onTitleReady
     */
    protected void onTitleReady() {

    }

    @Override
    public void setTitle(int resid) {
        actionBar.setTitle(resid);
    }

    @Override
    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);
    }

    /**
     * Puts the icon res on the right of the title bar; 0 adds nothing.
     */
    protected void setRightIconRes(int res) {
        if (res != 0 && actionBar != null) {
            ImageView icon = new ImageView(this);
            icon.setImageResource(res);
            // The resource id doubles as the menu id.
            actionBar.addMenu(res, icon);
        }
    }

    protected void onSearchViewsBound(View searchView, View downManager) {

    }

    @Override
    protected void releaseFragments() {
        if (actionBar != null) {
            actionBar.removeAllViews();
            actionBar = null;
        }
        super.releaseFragments();
    }

    /**
     * 设置标题栏的显示状态，并回调搜索和下载管理的View
     */
    protected void setTitleBarVisibility(int visibility) {
        if (actionBar != null) {
            // On every call, the search and download-manager views are looked up inside
            // layout_title_include and handed to onSearchViewsBound.
            View titleView = actionBar.findViewById(R.id.layout_title_include);
            titleView.setVisibility(visibility);
            View searchView = titleView.findViewById(R.id.layout_search_download_view_search);
            View downManager = titleView.findViewById(R.id.layout_search_download_view_downmanager);
            onSearchViewsBound(searchView, downManager);
        }
    }

    public void hideActionBarView() {
        // 隐藏Title栏
        if (actionBar != null) {
            // Hides only layout_title; layout_title_include is left as it is.
            View titleView = actionBar.findViewById(R.id.layout_title);
            titleView.setVisibility(View.GONE);
        }
    }

}
