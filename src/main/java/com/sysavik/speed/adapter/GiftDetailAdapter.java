package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.GiftDetailBean;
import com.sysavik.speed.widget.LayoutItemOfGiftDetail;

/**
 * Shows exactly one row, a custom layout that renders the whole gift detail bean. The row also
 * gets an expanded flag that is fixed when the adapter is built. Replacing the bean through
 * setGiftDetail refreshes that single row.
 */
public class GiftDetailAdapter extends RecyclerView.Adapter<GiftDetailAdapter.GiftDetailViewHolder> {

    private Context context;
    private GiftDetailBean giftDetail;
    private boolean expanded;

    public GiftDetailAdapter(Context context, GiftDetailBean bean, boolean expanded) {
        this.context = context;
        this.giftDetail = bean;
        this.expanded = expanded;
    }

    @Override
    public GiftDetailViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflating with a null parent means the layout_ attributes on the layout's root are not
        // applied to the row.
        return new GiftDetailViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gift_detail, null, false));
    }

    @Override
    public void onBindViewHolder(GiftDetailViewHolder holder, int i) {
        // The same bean and flag are passed on every bind, whatever the position.
        holder.itemView.setDate(giftDetail, expanded);
    }

    public void setGiftDetail(GiftDetailBean giftDetail) {
        this.giftDetail = giftDetail;
        // The expanded flag stays as it was given to the constructor.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public class GiftDetailViewHolder extends RecyclerView.ViewHolder {

        LayoutItemOfGiftDetail itemView;

        public GiftDetailViewHolder(View view) {
            super(view);
            itemView = (LayoutItemOfGiftDetail) view;
        }
    }
}
