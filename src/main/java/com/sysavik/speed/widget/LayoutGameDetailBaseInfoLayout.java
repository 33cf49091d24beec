/*
 * Fills the top of a game detail page with the icon, name, introduction and a single tag line. The
 * two setBaseInfo overloads accept different game beans; only the NormalGameDetailBean version
 * keeps its bean. setTags reads the game size from that stored bean, so it needs that overload to
 * have run first with a non-null item. setTags and setTuiTag write to the same tag view, and
 * whichever runs last wins.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.bean.game.NormalGameDetailBean;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 游戏基本信息
 */
public class LayoutGameDetailBaseInfoLayout extends LinearLayout {
    private ImageView mIconImage;
    private TextView mNameText;
    private TextView mTvIntroduce;
    private TextView mTag;
    private LinearLayout mLinearLayoutTags;
    private HorizontalScrollView mTagScrollview;
    private NormalGameDetailBean mNormalGameDetailBean;

    public LayoutGameDetailBaseInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIconImage = findViewById(R.id.layout_game_detail_common_first_icon);
        mNameText = findViewById(R.id.layout_game_detail_common_first_name);
        mTvIntroduce = findViewById(R.id.layout_game_detail_common_first_introduce);
        mTagScrollview = findViewById(R.id.layout_game_detail_common_first_tags_scrollview);
        mLinearLayoutTags = findViewById(R.id.layout_game_detail_common_first_tags);
        mTag = findViewById(R.id.layout_game_detail_common_first_tag);
    }

    /**
     * A null item changes nothing, and an empty introduction leaves the earlier text in place.
     * This overload does not store the bean that setTags needs.
     */
    public void setBaseInfo(GameDetailDeliverBean item) {
        if (item != null) {
            ImageLoader.loadUrlImageSimple(getContext(),
                    item.gameIconUrl,
                    mIconImage,
                    ImageLoader.getRectangularPlaceholder());
            mNameText.setText(item.gameName);
            if (!TextUtils.isEmpty(item.gameIntroduce)) {
                mTvIntroduce.setText(item.gameIntroduce);
            }
        }
    }

    public void setBaseInfo(NormalGameDetailBean item) {
        if (item != null) {
            // Stored only so that setTags can read gameSize later.
            mNormalGameDetailBean = item;
            ImageLoader.loadUrlImageSimple(getContext(),
                    item.gameIcon,
                    mIconImage,
                    ImageLoader.getRectangularPlaceholder());
            mNameText.setText(item.gameName);
            if (!TextUtils.isEmpty(item.gameIntroduce)) {
                mTvIntroduce.setText(item.gameIntroduce);
            }
        }
    }

    /**
     * Joins at most three tags, each followed by " · ", then adds the formatted game size. For
     * tags A, B, C and D this gives "A · B · C · " plus the size. tags must be non-null.
     */
    public void setTags(ArrayList<String> tags) {
        String string = "";
        int maxSize = Math.min(tags.size(), 3);
        for (int i = 0; i < maxSize; i++) {
            string += tags.get(i) + " · ";
        }

        string += CommonHelper.formatSize(mNormalGameDetailBean.gameSize);
        mTag.setText(string);
        mTag.setVisibility(VISIBLE);
    }

    /**
     * Shows a caller-supplied text in the same tag view, replacing any setTags output.
     */
    public void setTuiTag(String content) {
        mTag.setText(content);
        mTag.setVisibility(VISIBLE);
    }
}
