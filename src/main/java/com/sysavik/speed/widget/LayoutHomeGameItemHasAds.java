/*
 * One game row for home lists, showing icon, name, tags, introduction and a multi-channel download
 * button, plus an ad image shown only on the last row. setData must follow inflation. It decides
 * whether the ad shows, fills the game fields and installs two click listeners. The ad image opens
 * the ad's game detail and records an ad statistic, while a tap elsewhere on the row opens the
 * row's own game detail.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.AdBean;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.StatisticsTracker;
import com.sysavik.speed.view.RoundImageView;
import com.sysavik.speed.view.download.DownloadProgressButton;

public class LayoutHomeGameItemHasAds extends LinearLayout {

    public View mTopLine;
    public View mBottomLine;
    private View mImageLayout;
    private ImageView mIvGameIcon;
    private TextView mTvGameName;
    private TextView mLinearLayoutTags;
    private TextView mIntroduce;
    private RoundImageView mAdImage;
    private DownloadProgressButton mDownBtn;
    //最后一项的位置
    private int mDataCount = 0;
    /**
     * Kept in a field so the ad click listener reads the ad data at click time.
     */
    private AdBean mAdBean = null;

    public LayoutHomeGameItemHasAds(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTopLine = findViewById(R.id.game_item_layout_has_ads_top_line);
        mBottomLine = findViewById(R.id.game_item_layout_has_ads_bottom_line);
        mImageLayout = findViewById(R.id.game_item_layout_has_ads_image_layout);
        mIvGameIcon = findViewById(R.id.game_item_layout_has_ads_game_icon);
        mTvGameName = findViewById(R.id.game_item_layout_has_ads_game_name);
        mLinearLayoutTags = findViewById(R.id.game_item_layout_has_ads_ll_tags);
        mIntroduce = findViewById(R.id.game_item_layout_has_ads_game_introduce);
        mAdImage = findViewById(R.id.game_item_layout_has_ads_ad_image);
        mDownBtn = findViewById(R.id.game_item_layout_has_ads_game_down);
    }

    /**
     * 设置渠道名名
     *
     * @param channelName 渠道名称
     */
    public void setChannelName(String channelName) {
        mTvGameName.setText(channelName);
    }

    /**
     * @param adBean     广告数据
     * @param current    最后一项的位置
     * @param imgPostion 当前item位置
     * @param baseData   游戏数据
     * @param from       来源描述
     */
    public void setData(final AdBean adBean, final int current, int imgPostion, final BaseGameInfoBean baseData, final String from) {
        this.mAdBean = adBean;
        this.mDataCount = current;
        //防止新闻和广告image为空
        if (mAdBean != null && imgPostion == mDataCount && !TextUtils.isEmpty(mAdBean.img) && !mAdBean.img.equals("null")) { // 优先处理广告
            mImageLayout.setVisibility(VISIBLE);
            // A missing or "null" game id still shows the image but disables the area, so its
            // click listener does not fire.
            if (TextUtils.isEmpty(mAdBean.gameId) || mAdBean.gameId.equals("null")) {
                mImageLayout.setEnabled(false);
            } else {
                mImageLayout.setEnabled(true);
            }
            ImageLoader.loadUrlImageSimple(getContext(), mAdBean.img, mAdImage, ImageLoader.getRectangularPlaceholder());// 图片加载

        } else {

            mImageLayout.setVisibility(GONE);
        }

        // The first row has no top divider, and mBottomLine is not changed here.
        mTopLine.setVisibility(imgPostion == 0 ? View.GONE : View.VISIBLE);// 分割线

        String tags = CommonHelper.getTags(baseData);// 标签
        mLinearLayoutTags.setText(tags);

        if (!TextUtils.isEmpty(baseData.gameIntroduce)) {
            mIntroduce.setVisibility(VISIBLE);
            mIntroduce.setText(baseData.gameIntroduce);// 游戏简介
        } else {
            mIntroduce.setVisibility(GONE);
        }

        ImageLoader.loadUrlImageSimple(getContext(), baseData.gameIconUrl, mIvGameIcon, ImageLoader.getCornerPlaceholder());// 图标加载
        mTvGameName.setText(baseData.gameName); // 游戏名称

        mDownBtn.setMultiChannel(baseData.downloadDiliverGames, from);// 下载按钮数据

        // 广告点击事件

        mImageLayout.setOnClickListener(new OnClickListener() {
            // The statistic label is "变态游戏" when the ad title is "变态游戏广告", otherwise "首页" followed
            // by from. The recorded game name is the row's game name, not the ad's.
            @Override
            public void onClick(View v) {
                //游戏详情
                ActivityLauncher.openGameDetail(getContext(), (GameDetailDeliverBean) null, mAdBean.gameId);
                // 打点
                StatisticsTracker.trackAdClick(getContext(), mAdBean.title.equals("变态游戏广告") ? "变态游戏" : "首页" + from, baseData.gameName);
            }
        });
        // Row taps pass a deliver bean built from the row's data along with its id, unlike the ad
        // tap, which passes only an id.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openGameDetail(getContext(), new GameDetailDeliverBean(baseData), baseData.gameId);
            }
        });

    }
}
