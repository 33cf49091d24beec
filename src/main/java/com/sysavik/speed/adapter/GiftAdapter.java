/*
 * Shows a list of GameGiftBean rows on top of BaseBeanRecyclerAdapter, which supplies the list and
 * calls getViewHolder and bindView. Each row's drawing is handed entirely to
 * GameContentGiftbackageItem.setGiftBean.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseBeanRecyclerAdapter;
import com.sysavik.speed.bean.GameGiftBean;
import com.sysavik.speed.widget.GameContentGiftbackageItem;

import java.util.ArrayList;

/**
 * 游戏礼包列表适配器，每行由GameContentGiftbackageItem绘制
 */
public class GiftAdapter extends BaseBeanRecyclerAdapter<GameGiftBean> {

    public GiftAdapter(Context context, ArrayList<GameGiftBean> gifts) {
        super(context, gifts);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new GiftViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.item_gamecontent_giftbackage, parent, false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position, int index, GameGiftBean bean) {
        ((GiftViewHolder) holder).itemView.setGiftBean(bean);
    }

    class GiftViewHolder extends RecyclerView.ViewHolder {

        GameContentGiftbackageItem itemView;

        public GiftViewHolder(View itemView) {
            super(itemView);
            // The inflated item_gamecontent_giftbackage root must be a GameContentGiftbackageItem,
            // since it is cast directly; this field shadows the ViewHolder's itemView with the
            // typed view.
            this.itemView = (GameContentGiftbackageItem) itemView;
        }
    }
}
