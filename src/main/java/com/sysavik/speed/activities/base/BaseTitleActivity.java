/*
 * Wraps a plain activity's layout in the layout_title bar. setContentView inflates layout_title
 * and adds the content to its layout_title_layout at full size. It then binds that view as the
 * ActionBarLayout with back and menu listeners, runs initTitleBar and initContentLayout, and
 * passes the wrapper to BaseActivity. setTitle, the menus and the visibility helpers all use
 * actionBar, which lives from setContentView until clearContent. BaseActivity.onCreate only
 * reaches this when getLayoutRes is positive.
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
 * 带Title的Activity基类<br>
 */
public abstract class BaseTitleActivity extends BaseActivity {

    /**
     * Null before setContentView and after clearContent; setTitle, addMenuView and
     * setTitleLayoutVisibility have no null check.
     */
    private ActionBarLayout actionBar;

    @Override
    public void setContentView(int layoutResID) {
        // Both setContentView forms end in the wrapping version below.
        setContentView(ViewInflater.inflate(this, layoutResID));
    }

    @Override
    public void setContentView(View view) {
        ViewGroup actionbar = (ViewGroup) ViewInflater.inflate(this, R.layout.layout_title);
        LinearLayout viewParent = actionbar.findViewById(R.id.layout_title_layout);
        viewParent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        bindTitleBar(viewParent);
        // Runs once the bar is bound, so titles and menus can be set here; the wrapper is not yet
        // attached to the window.
        initTitleBar();
        // Subclasses add views to the wrapper here, before it is attached.
        initContentLayout(actionbar);
        super.setContentView(actionbar);
    }

    /**
     * 是否显示返回按钮（默认显示）
     */
    protected boolean isBackIconShown() {
        return true;
    }

    /**
     * Bind title views
     */
    private void bindTitleBar(View titleLayout) {
        // findViewById also matches the view itself, so actionBar is the same layout_title_layout
        // view that holds the content.
        actionBar = titleLayout.findViewById(R.id.layout_title_layout);
        actionBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        actionBar.setOnActionBarMenuAction(new ActionBarLayout.OnActionBarMenuAction() {
            @Override
            public void onMenuAction(int res) {
                // Menu taps reach subclasses through onMenuClick with the menu's resource id.
                onMenuClick(res);
            }
        });
    }

    /**
     * actionBar layout<br>
     * 可重写该方法，设置actionbar布局中的内容布局
     *
     * @param actionbar actionbar的Layout<br>
     */
    protected void initContentLayout(ViewGroup actionbar) {

    }

    /**
     * onTitleReady
     */
    protected abstract void initTitleBar();

    /**
     * onOptionAction
     */
    protected void onMenuClick(int resid) {

    }

    protected void setTitleLayoutVisibility(int visibility) {
        actionBar.findViewById(R.id.layout_title).setVisibility(visibility);
    }

    protected void setTitleIncludeVisibility(int visibility) {
        if (actionBar != null) {
            View titleView = actionBar.findViewById(R.id.layout_title_include);
            titleView.setVisibility(visibility);
        }
    }

    @Override
    public void setTitle(int resid) {
        actionBar.setTitle(resid);
        // The back icon is set only on a setTitle call, so a title must be set for isBackIconShown
        // to take effect.
        if (isBackIconShown()) {
            actionBar.showBackIcon(View.VISIBLE);
        } else {
            actionBar.showBackIcon(View.GONE);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        actionBar.setTitle(title);
        if (isBackIconShown()) {
            actionBar.showBackIcon(View.VISIBLE);
        } else {
            actionBar.showBackIcon(View.GONE);
        }
    }

    protected void addMenuView(int menuId, View view) {
        actionBar.addMenu(menuId, view);
    }

    /**
     * Puts the icon res on the right of the title bar; a tap reaches onMenuClick(res). 0 adds
     * nothing.
     */
    protected void setTitleRightIcon(int res) {
        if (res != 0) {
            ImageView icon = new ImageView(this);
            icon.setImageResource(res);
            addMenuView(res, icon);
        }
    }

    /**
     * 0 shows the plain title bar; any other style shows the layout_title_include bar instead.
     */
    protected void initTitleBarStyle(int style) {
        // Example: style 0 shows layout_title and hides layout_title_include; style 1 does the
        // reverse.
        setTitleLayoutVisibility(style == 0 ? View.VISIBLE : View.GONE);
        setTitleIncludeVisibility(style == 0 ? View.GONE : View.VISIBLE);
    }

    protected View addMenu(int menuId) {
        actionBar.addMenu(menuId);
        return null;
    }

    @Override
    protected void clearContent() {
        if (actionBar != null) {
            // Removes the bar's views before BaseActivity removes the content.
            actionBar.removeAllViews();
            actionBar = null;
        }
        super.clearContent();
    }

    @Override
    protected void finishActivity() {
        finish();
    }

}
