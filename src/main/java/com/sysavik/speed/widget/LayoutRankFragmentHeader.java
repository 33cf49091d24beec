/*
 * Shows up to three top-ranked games side by side. onFinishInflate fills three parallel arrays of
 * slot, icon and item views, indexed 0 to 2. setDatas pairs slot i with games[i]: it loads the
 * icon, passes the bean to the item view and makes the slot open that game's detail page.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.ImageLoader;

import java.util.ArrayList;

/**
 * 排行榜头部: the first three games of the ranking, each with its icon, name and download
 * button; tapping a slot opens the game's detail page. Slots without a game are hidden.
 */
public class LayoutRankFragmentHeader extends LinearLayout {

    /**
     * Index i of mSlots, mIcons and mItems belongs to the same place in the header.
     */
    private View[] mSlots = new View[3];
    private ImageView[] mIcons = new ImageView[3];
    private RankingFragmentItemSingle[] mItems = new RankingFragmentItemSingle[3];

    public LayoutRankFragmentHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mSlots[0] = findViewById(R.id.layout_ranking_header_one);
        mSlots[1] = findViewById(R.id.layout_ranking_header_two);
        mSlots[2] = findViewById(R.id.layout_ranking_header_three);
        mIcons[0] = findViewById(R.id.layout_ranking_header_one_icon);
        mIcons[1] = findViewById(R.id.layout_ranking_header_two_icon);
        mIcons[2] = findViewById(R.id.layout_ranking_header_three_icon);
        mItems[0] = findViewById(R.id.layout_ranking_header_one_item);
        mItems[1] = findViewById(R.id.layout_ranking_header_two_item);
        mItems[2] = findViewById(R.id.layout_ranking_header_three_item);
    }

    /**
     * @param games 排行前三 (0 to 3 entries)
     */
    public void setDatas(ArrayList<BaseGameInfoBean> games) {
        for (int i = 0; i < mSlots.length; i++) {
            // A null list counts as empty. With two games, slots 0 and 1 are filled and slot 2
            // takes the else branch.
            if (games != null && i < games.size()) {
                // Declared inside the loop and final, so each slot's listener captures its own
                // game.
                final BaseGameInfoBean bean = games.get(i);
                mSlots[i].setVisibility(VISIBLE);
                ImageLoader.loadUrlImageSimple(getContext(), bean.gameIconUrl, mIcons[i], ImageLoader.getCornerPlaceholder());
                mItems[i].setData(bean);
                mSlots[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.openGameDetail(getContext(), new GameDetailDeliverBean(bean), bean.gameId);
                    }
                });
            } else {
                // INVISIBLE keeps the slot's space, so the filled slots stay in their positions in
                // the row.
                mSlots[i].setVisibility(INVISIBLE);
            }
        }
    }
}
