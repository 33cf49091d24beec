/*
 * Lists downloads in progress, handing each bean to a custom row layout that draws it. Binding
 * goes from the base adapter through bindView to bindItem, which also decides from the position
 * whether the row's separator line shows.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseBeanRecyclerAdapter;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.widget.DownloadingItemLayout;

import java.util.ArrayList;

public class DownloadingAdapter extends BaseBeanRecyclerAdapter<DownloadGameInfoBean> {

    public DownloadingAdapter(Context mContext, ArrayList<DownloadGameInfoBean> list) {
        super(mContext, list);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int style, int position, DownloadGameInfoBean bean) {
        bindItem(holder, style, position, bean);
    }

    protected void bindItem(RecyclerView.ViewHolder holder, int style, int position, DownloadGameInfoBean bean) {
        DownloadingViewHolder myHolder = (DownloadingViewHolder) holder;
        myHolder.downloadingItem.setDownloadInfoBean(bean);
        // Only the last row hides its line. With three beans, positions 0 and 1 show it and
        // position 2 hides it. Both branches set the line, so a recycled row never keeps the state
        // of its earlier position.
        if (position == mBeans.size() - 1) {
            myHolder.downloadingItem.hideLine();
        } else {
            myHolder.downloadingItem.showLine();
        }
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new DownloadingViewHolder(LayoutInflater.from(mContext).inflate(R.layout.download_item
                , parent, false));
    }

    private class DownloadingViewHolder extends RecyclerView.ViewHolder {

        private DownloadingItemLayout downloadingItem;

        public DownloadingViewHolder(View itemView) {
            super(itemView);
            // The root of download_item is itself the custom layout, so no child lookup is needed.
            downloadingItem = (DownloadingItemLayout) itemView;
        }
    }
}
