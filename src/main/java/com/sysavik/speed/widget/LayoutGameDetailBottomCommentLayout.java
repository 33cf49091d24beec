/*
 * Runs the bottom bar of a game detail page: share, jump to the comments tab, and a download
 * button. Nothing responds to clicks until setGameDetailBean receives a non-null bean, because
 * that is where the click listeners are attached. The comment button does not switch tabs itself;
 * it reports tab index 3 through OnSelectTabListener, which the host sets.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.game.NormalGameDetailBean;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.StatisticsTracker;
import com.sysavik.speed.view.download.DownloadProgressButton;

/**
 * 游戏详情页底部评论，分享，下载三个按钮
 */
public class LayoutGameDetailBottomCommentLayout extends LinearLayout implements View.OnClickListener {
    private DownloadProgressButton mDownloadProgressButton;
    private TextView mShareImage;
    private TextView mCommentButton;
    private NormalGameDetailBean mNormalGameDetailBean;
    /**
     * Supplied by the host page; if it is null, the comment button only records the statistic.
     */
    OnSelectTabListener mOnSelectTabListener;

    public LayoutGameDetailBottomCommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both buttons record a click statistic even when there is nothing to share or no listener is
     * set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_game_detail_comment_share:
                if (mNormalGameDetailBean != null) {
                    ActivityLauncher.openShare(getContext(),
                            0,
                            mNormalGameDetailBean.gameId,
                            mNormalGameDetailBean.gameName,
                            mNormalGameDetailBean.gameDes,
                            mNormalGameDetailBean.gameShareUrl,
                            mNormalGameDetailBean.gameIcon);
                }
                StatisticsTracker.trackGameDetailClick(getContext(), "分享按钮");
                break;
            case R.id.layout_game_detail_comment_button:
                if (mOnSelectTabListener != null) {
                    mOnSelectTabListener.setSelectTab(3);
                }
                StatisticsTracker.trackGameDetailClick(getContext(), "底部评论按钮");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDownloadProgressButton = findViewById(R.id.layout_game_detail_comment_download);
        // The button text color is fixed at inflation, before any game data is bound.
        mDownloadProgressButton.setTextColor(getResources().getColor(R.color.download_open));
        mShareImage = findViewById(R.id.layout_game_detail_comment_share);
        mCommentButton = findViewById(R.id.layout_game_detail_comment_button);
    }

    /**
     * A null bean changes nothing. downloadDiliverGames must be non-null, since its size is read
     * without a check.
     */
    public void setGameDetailBean(NormalGameDetailBean bean) {
        if (bean != null) {
            mNormalGameDetailBean = bean;

            mShareImage.setOnClickListener(this);
            mCommentButton.setOnClickListener(this);

            // With at least one download channel, the button gets the whole list. With none it
            // becomes INVISIBLE instead of GONE, so it keeps its space in the bar.
            if (mNormalGameDetailBean.downloadDiliverGames.size() > 0) {
                mDownloadProgressButton.setVisibility(VISIBLE);
                mDownloadProgressButton.setMultiChannel(mNormalGameDetailBean.downloadDiliverGames, "游戏详情页");
                mDownloadDiliverGameBean = mNormalGameDetailBean.downloadDiliverGames.get(0);
            } else {
                mDownloadProgressButton.setVisibility(INVISIBLE);
            }
        }
    }

    private DownloadGameNeedChannelBean mDownloadDiliverGameBean;

    public void setOnSelectTabListener(OnSelectTabListener listener) {
        mOnSelectTabListener = listener;
    }

    /**
     * Implemented by the host so the bottom comment button can select a tab the host owns.
     */
    public interface OnSelectTabListener {
        void setSelectTab(int index);
    }
}
