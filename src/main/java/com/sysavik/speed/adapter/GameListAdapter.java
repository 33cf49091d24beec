/*
 * Shows game beans in the shared no-ads row and can draw dividers that split the list into blocks
 * of ten. Every row's data is set with the tag given to the constructor. setShowDivider turns
 * divider handling on or off for later binds.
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

public class GameListAdapter extends BaseBeanRecyclerAdapter<BaseGameInfoBean> {

    private String tag;

    public GameListAdapter(Context mContext, ArrayList<BaseGameInfoBean> list, String tag) {
        super(mContext, list);
        this.tag = tag;
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int style, int position, BaseGameInfoBean bean) {
        bindItem(holder, style, position, bean);
    }

    protected void bindItem(RecyclerView.ViewHolder holder, int style, int position, BaseGameInfoBean bean) {
        GameListViewHolder myHolder = (GameListViewHolder) holder;
        // When dividers are off, neither line is touched, so each keeps whatever state the layout
        // or the recycled row had.
        if (showDivider) {
            // The top line is hidden at the start of each block of ten. For 25 items, rows 0, 10
            // and 20 hide it.
            myHolder.itemView.mTopLine.setVisibility(position % 10 == 0 ? View.GONE : View.VISIBLE);
            // && binds tighter than ||, so the last row always shows the bottom line, while rows
            // ending in 9 show it only in lists longer than ten. For 25 items, rows 9, 19 and 24
            // show it. For 8 items, only row 7 does.
            if (mBeans.size() > 10 && position % 10 == 9 || position == mBeans.size() - 1) {
                myHolder.itemView.mBottomLine.setVisibility(View.VISIBLE);
            } else {
                myHolder.itemView.mBottomLine.setVisibility(View.GONE);
            }
        }
        myHolder.itemView.setData(bean,tag);
    }

    private boolean showDivider;

    /**
     * Only the flag changes here. Rows already bound keep their lines until they are bound again.
     */
    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new GameListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.game_item_layout_no_ads
                , parent, false));
    }

    
    class GameListViewHolder extends RecyclerView.ViewHolder {

        LayoutHomeGameItemNoAds itemView;

        public GameListViewHolder(View itemView) {
            super(itemView);
            this.itemView = (LayoutHomeGameItemNoAds) itemView;
        }
    }
}
