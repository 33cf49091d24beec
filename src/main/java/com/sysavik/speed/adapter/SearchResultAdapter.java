/*
 * Shows search results in the shared no-ads game row, each tagged with a fixed label. bindView
 * forwards to bindItem, which casts the holder made by getViewHolder and sets the row's data.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseBeanRecyclerAdapter;
import com.sysavik.speed.bean.SelectableGameInfoBean;
import com.sysavik.speed.widget.LayoutHomeGameItemNoAds;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseBeanRecyclerAdapter<SelectableGameInfoBean> {

    public SearchResultAdapter(Context mContext, ArrayList<SelectableGameInfoBean> list) {
        super(mContext, list);
        // The base adapter's mContext is set again from the same argument, and getViewHolder
        // inflates rows with it.
        this.mContext = mContext;
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int style, int position, SelectableGameInfoBean bean) {
        bindItem(holder, style, position, bean);
    }

    protected void bindItem(RecyclerView.ViewHolder holder, int style, int position, SelectableGameInfoBean bean) {
        SearchResultViewHolder myHolder = (SearchResultViewHolder) holder;
        myHolder.itemView.setData(bean, "搜索结果");
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new SearchResultViewHolder(LayoutInflater.from(mContext).inflate(R.layout.game_item_layout_no_ads
                , parent, false));
    }

    class SearchResultViewHolder extends RecyclerView.ViewHolder {

        LayoutHomeGameItemNoAds itemView;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            // The root of game_item_layout_no_ads is the custom row itself, so the cast gives
            // direct access to its setData.
            this.itemView = (LayoutHomeGameItemNoAds) itemView;
        }
    }
}
