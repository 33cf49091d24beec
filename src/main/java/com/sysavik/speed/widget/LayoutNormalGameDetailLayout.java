/*
 * Fills a game detail page from a NormalGameDetailBean. It shows a horizontally scrolled
 * screenshot strip, then intro, rebate and welfare text, activities, plugin info, guild contact
 * and a feedback block. Each part is handed to its own child view, found in onFinishInflate.
 * setGameDetail can be called again with new data because it clears the gallery first. Taps on the
 * welfare part of the rebate view go to an IGoFuliListener set by the host, if there is one.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.ServerBean;
import com.sysavik.speed.bean.game.NormalGameDetailBean;
import com.sysavik.speed.utils.ActivityLauncher;

/**
 * 普通游戏详情内容：截图、简介、返利福利、活动、插件介绍、公会联系方式、反馈
 */
public class LayoutNormalGameDetailLayout extends LinearLayout {

    private View mGalleryScroll;
    private LinearLayout mGalleryLayout;
    private LayoutGameIntroLayout mIntroLayout;
    private LayoutGameRebate mRebateLayout;
    private LayoutGameDetailActivities mActivitiesLayout;
    private LayoutGameDetailPlugIntro mPlugIntroLayout;
    private LayoutGameDetailGonghuiContact mGonghuiContactLayout;
    private LayoutGameDetailFeedback mFeedbackLayout;

    /**
     * May stay null; the welfare click then does nothing.
     */
    private IGoFuliListener mGoFuliListener;

    public LayoutNormalGameDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mGalleryScroll = findViewById(R.id.layout_normal_game_detail_gallery_scroll);
        mGalleryLayout = findViewById(R.id.layout_normal_game_detail_gallery);
        mIntroLayout = findViewById(R.id.layout_normal_game_detail_intro);
        mRebateLayout = findViewById(R.id.layout_normal_game_detail_rebate);
        mActivitiesLayout = findViewById(R.id.layout_normal_game_detail_activities);
        mPlugIntroLayout = findViewById(R.id.layout_normal_game_detail_plug_intro);
        mGonghuiContactLayout = findViewById(R.id.layout_normal_game_detail_gonghui);
        mFeedbackLayout = findViewById(R.id.layout_normal_game_detail_feedback);

        // 点击福利内容跳到福利页
        mRebateLayout.findViewById(R.id.layout_game_intro_fuli).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGoFuliListener != null) {
                    mGoFuliListener.goFuli();
                }
            }
        });
    }

    public void setGoFuliListener(IGoFuliListener listener) {
        mGoFuliListener = listener;
    }

    /**
     * 绑定详情数据
     */
    public void setGameDetail(final NormalGameDetailBean bean, ServerBean serverBean) {
        // 游戏截图，点击查看大图
        mGalleryLayout.removeAllViews();
        // bean.imgs must be non-null. An empty list hides the whole scroll area instead of leaving
        // an empty strip.
        if (bean.imgs.size() == 0) {
            mGalleryScroll.setVisibility(GONE);
        } else {
            mGalleryScroll.setVisibility(VISIBLE);
            for (final String url : bean.imgs) {
                // Inflated with the gallery as parent but not attached, so the layout params come
                // from the gallery; addView then attaches it.
                LayoutGameGalleryItem item = (LayoutGameGalleryItem) LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_game_gallery_item, mGalleryLayout, false);
                mGalleryLayout.addView(item);
                item.setImageUrl(url, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the full list plus the tapped url, so the browser can open on
                        // that image; bean is final so the listener can read it.
                        ActivityLauncher.openBigImageBrowse(getContext(), bean.imgs, url);
                    }
                });
            }
        }

        mIntroLayout.setContentText(bean.gameDes);
        mRebateLayout.setContentText(bean.rebateContent, bean.welfareContent);
        mActivitiesLayout.setContent(bean.mActivityBeanList);
        mPlugIntroLayout.setContent(bean);
        mGonghuiContactLayout.setContent(bean);

        // 版本取第一个渠道的版本名
        String version = "";
        // downloadDiliverGames must be non-null; with no entries the version stays the empty
        // string.
        if (bean.downloadDiliverGames.size() > 0) {
            version = bean.downloadDiliverGames.get(0).gameVersionName;
        }
        // The feedback block gets the server bean as passed, the version chosen above, and the
        // game's id, name and creation time.
        mFeedbackLayout.setServerBean(serverBean, version, bean.createTime, bean.gameId, bean.gameName);
    }

    /**
     * 跳转到福利页
     */
    public interface IGoFuliListener {
        void goFuli();
    }
}
