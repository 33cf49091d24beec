/*
 * Shows a static upload page: the layout supplies the content, initViews does nothing, and both
 * the title and the page name are 上传游戏资源.
 */
package com.sysavik.speed.activities;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;

/**
 * 上传游戏资源
 */
public class UploadGameResouceActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_upload_game_resource;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initTitleBar() {
        setTitle("上传游戏资源");
    }

    @Override
    public String getPageName() {
        return "上传游戏资源";
    }
}
