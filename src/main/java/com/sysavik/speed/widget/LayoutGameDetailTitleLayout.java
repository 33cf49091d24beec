/*
 * Title bar of a game detail page with a search button and a download-manager button.
 * onFinishInflate finds both and registers this view as their click listener. onClick opens the
 * matching screen and then records a click event named after the button.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.StatisticsTracker;
import com.sysavik.speed.view.download.DownloadManagerButton1;

/**
 * 游戏详情页(标题搜索和下载管理)
 *
 */
public class LayoutGameDetailTitleLayout extends LinearLayout implements View.OnClickListener {

    private ImageView mSearchImage;

    private DownloadManagerButton1 mDownloadManagerButton1;

    public LayoutGameDetailTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_game_detail_title_search:
                // Opens search with an empty keyword and the flag set to false.
                ActivityLauncher.openSearch(getContext(), "", false);
                StatisticsTracker.trackGameDetailClick(getContext(),"搜索按钮");
                break;
            case R.id.layout_game_detail_title_downmanager:
                // Opens the download manager with both numeric arguments zero and an empty string.
                ActivityLauncher.openDownloadManager(getContext(),0,0,"");
                StatisticsTracker.trackGameDetailClick(getContext(),"下载管理按钮");
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSearchImage = findViewById(R.id.layout_game_detail_title_search);
        mDownloadManagerButton1 = findViewById(R.id.layout_game_detail_title_downmanager);

        mSearchImage.setOnClickListener(this);
        mDownloadManagerButton1.setOnClickListener(this);
    }
}
