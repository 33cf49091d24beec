/*
 * Ranking row that shows a game's name and a multi-channel download button, both bound after
 * inflation by setData.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.view.download.DownloadProgressButton;

public class RankingFragmentItemSingle extends LinearLayout implements ActivityDestroyManager.ActivityDestroyListener {

    private TextView mName;
    private DownloadProgressButton mDownButton;

    public RankingFragmentItemSingle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops the view references; setData may only run between onFinishInflate and this call, while
     * both fields are set.
     */
    @Override
    public void onActivityDestory() {
        mName = null;
        mDownButton = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mName = findViewById(R.id.layout_ranking_item_tv_name);
        mDownButton = findViewById(R.id.layout_ranking_item_download);
    }

    public void setData(BaseGameInfoBean baseGameInfoBean) {
        mName.setText(baseGameInfoBean.gameName);
        mDownButton.setMultiChannel(baseGameInfoBean.downloadDiliverGames, "榜单头部");
    }
}
