/*
 * Binds MarketItemBean entries into MarketItemLayout rows for BaseBeanRecyclerAdapter. bindView
 * casts each bean, and bindMarketItem gives it to the row and shows the row's line on all but
 * index 0. It also sets a click listener that opens the deal detail for the bean's businessId.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseBeanRecyclerAdapter;
import com.sysavik.speed.bean.MarketItemBean;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.widget.MarketItemLayout;

import java.util.ArrayList;

/**
 * 市场适配器
 */
public class MarketItemAdapter extends BaseBeanRecyclerAdapter {

    public MarketItemAdapter(Context context, ArrayList beans) {
        super(context, beans);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new MarketItemViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.layout_market_item_layout, parent, false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position, int index, Object obj) {
        this.bindMarketItem(holder, position, index, (MarketItemBean) obj);
    }

    protected void bindMarketItem(RecyclerView.ViewHolder holder, int position, int index,
            final MarketItemBean marketItem) {
        MarketItemViewHolder viewHolder = (MarketItemViewHolder) holder;
        viewHolder.marketItem.setMarketBean(marketItem);
        // With three items, index 0 gets false and indexes 1 and 2 get true.
        viewHolder.marketItem.setLineShow(index == 0 ? false : true);
        // A new listener is set on each bind, so a recycled row opens the deal of the bean it now
        // shows, not the one it was created for.
        viewHolder.marketItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openMarketDealDetail(mContext, marketItem.businessId);
            }
        });
    }

    private class MarketItemViewHolder extends RecyclerView.ViewHolder{
        MarketItemLayout marketItem;
        public MarketItemViewHolder(View itemView) {
            super(itemView);
            // The layout's root must be a MarketItemLayout or this cast fails.
            marketItem = (MarketItemLayout) itemView;
        }
    }
}
