/*
 * Plain game row without an ad area: icon, name, tags, introduction and a download button. setData
 * fills these after inflation, and the from label switches behaviour. For "会长推荐列表" the button uses
 * a single-channel bean and row taps do nothing. Any other source uses the multi-channel list, and
 * taps open the game detail.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.view.download.DownloadProgressButton;

public class LayoutHomeGameItemNoAds extends LinearLayout {

    /**
     * Public dividers for the parent to show or hide; setData does not change them.
     */
    public View mTopLine;
    public View mBottomLine;
    private ImageView mIvGameIcon;
    private TextView mTvGameName;
    private TextView mLinearLayoutTags;
    private TextView mIntroduce;
    private DownloadProgressButton mDownBtn;

    public LayoutHomeGameItemNoAds(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTopLine = findViewById(R.id.game_item_layout_no_ads_top_line);
        mBottomLine = findViewById(R.id.game_item_layout_no_ads_bottom_line);
        mIvGameIcon = findViewById(R.id.game_item_layout_no_ads_game_icon);
        mTvGameName = findViewById(R.id.game_item_layout_no_ads_game_name);
        mLinearLayoutTags = findViewById(R.id.game_item_layout_no_ads_ll_tags);
        mIntroduce = findViewById(R.id.game_item_layout_no_ads_game_introduce);
        mDownBtn = findViewById(R.id.game_item_layout_no_ads_game_down);
    }

    /**
     * 设置渠道名称
     *
     * @param channelName 渠道名称
     */
    public void setChannelName(String channelName) {
        mTvGameName.setText(channelName);
    }

    /**
     * 设置控件数据
     *
     * @param baseData 游戏数据
     * @param from     来源描述
     */
    public void setData(final BaseGameInfoBean baseData,final String from) {
        String tags = CommonHelper.getTags(baseData);// 标签
        mLinearLayoutTags.setText(tags);

        // An empty or null introduction hides the line rather than showing blank text.
        if (!TextUtils.isEmpty(baseData.gameIntroduce)) {
            mIntroduce.setVisibility(VISIBLE);
            mIntroduce.setText(baseData.gameIntroduce);// 游戏简介
        } else {
            mIntroduce.setVisibility(GONE);
        }

        ImageLoader.loadUrlImageSimple(getContext(), baseData.gameIconUrl, mIvGameIcon, ImageLoader.getCornerPlaceholder());// 图标加载
        mTvGameName.setText(baseData.gameName); // 游戏名称

        // from must be non-null, since equals is called on it here and again in the click
        // listener.
        if(from.equals("会长推荐列表")){
            mDownBtn.setSingleChannel(baseData.mDownloadGameNeedChannelBean,from);// 下载按钮数据
        }else {
            mDownBtn.setMultiChannel(baseData.downloadDiliverGames,from);// 下载按钮数据
        }

        // The listener is still installed for the recommendation list but ignores taps there, so
        // the row consumes clicks without opening anything.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!from.equals("会长推荐列表")){
                    //游戏详情
                    ActivityLauncher.openGameDetail(getContext(), new GameDetailDeliverBean(baseData), baseData.gameId);
                }
            }
        });

    }

}
