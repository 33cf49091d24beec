/*
 * Binds ranked games into LayoutHomeGameItemNoAds rows, printing each row's rank number and
 * passing the shared title to every row's setData.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseBeanRecyclerAdapter;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.widget.LayoutHomeGameItemNoAds;

import java.util.ArrayList;

/**
 * 排行榜列表: the rows after the top three of the header, so row index 0 is rank 4.
 */
public class RankGameAdapter extends BaseBeanRecyclerAdapter<BaseGameInfoBean> {

    // 下载来源, e.g. "排行榜-畅销榜"
    private String title = "";

    public RankGameAdapter(Context context, ArrayList<BaseGameInfoBean> list) {
        super(context, list);
    }

    /**
     * Rows already bound keep the old title until they are rebound, so call this before the list
     * is shown or follow it with a notify.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new RankGameViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_rank_game_item, parent, false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position, int index, BaseGameInfoBean bean) {
        RankGameViewHolder viewHolder = (RankGameViewHolder) holder;
        // 前三名在头部
        viewHolder.rankText.setText(String.valueOf(index + 4));
        // Only the first row hides its mTopLine view; every other row shows it.
        viewHolder.gameItem.mTopLine.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
        // title is "" by default, so setData receives an empty string rather than null unless
        // setTitle(null) is called.
        viewHolder.gameItem.setData(bean, title);
    }

    class RankGameViewHolder extends RecyclerView.ViewHolder {
        TextView rankText;
        LayoutHomeGameItemNoAds gameItem;

        public RankGameViewHolder(View itemView) {
            super(itemView);
            rankText = itemView.findViewById(R.id.layout_rank_game_item_rank);
            gameItem = itemView.findViewById(R.id.layout_rank_game_item_game);
        }
    }
}
