/*
 * Shows a list of game beans in the shared no-ads game row layout, one row per bean. The base
 * adapter supplies the list and context and asks getViewHolder for each row. It routes each bind
 * through bindView to bindItem, which casts the holder back and fills the row. Every row is given
 * the same fixed label string when its data is set.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseBeanRecyclerAdapter;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.widget.LayoutHomeGameItemNoAds;

import java.util.ArrayList;

public class AbnormalGameAdapter extends BaseBeanRecyclerAdapter<BaseGameInfoBean> {

    public AbnormalGameAdapter(Context mContext, ArrayList<BaseGameInfoBean> list) {
        super(mContext, list);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int style, int position, BaseGameInfoBean bean) {
        bindItem(holder, style, position, bean);
    }

    protected void bindItem(RecyclerView.ViewHolder holder, int style, int position, BaseGameInfoBean bean) {
        // The cast holds because getViewHolder below is where this adapter's holders are made.
        AbnormalGameViewHolder myHolder = (AbnormalGameViewHolder) holder;
        // Only the first row hides its top divider, so the list starts without a line above it.
        // Both cases set the visibility, so a recycled row never keeps its old state.
        myHolder.itemView.mTopLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        myHolder.itemView.setData(bean,"变态游戏");
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new AbnormalGameViewHolder(LayoutInflater.from(mContext).inflate(R.layout.game_item_layout_no_ads
                , parent, false));
    }
    
    class AbnormalGameViewHolder extends RecyclerView.ViewHolder {

        LayoutHomeGameItemNoAds itemView;

        public AbnormalGameViewHolder(View itemView) {
            super(itemView);
            this.itemView = (LayoutHomeGameItemNoAds) itemView;
        }
    }
}
