/*
 * Shows KaiFuKaiCe beans in a custom row layout, one per bean, each with a separator line. Binding
 * goes through bindView to bindItem, and the showDivider flag affects only the first row's line.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseBeanRecyclerAdapter;
import com.sysavik.speed.bean.GameKaiFuKaiCeBean;
import com.sysavik.speed.widget.ItemKaiFuKaiCeFragmentLayout;

import java.util.ArrayList;

public class KaiFuKaiCeAdapter extends BaseBeanRecyclerAdapter<GameKaiFuKaiCeBean> {

    private boolean showDivider = false;

    public KaiFuKaiCeAdapter(Context mContext, ArrayList<GameKaiFuKaiCeBean> list) {
        super(mContext, list);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int style, int position, GameKaiFuKaiCeBean bean) {
        bindItem(holder, style, position, bean);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new KaiFuKaiCeViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_kaifukaice_fragment_layout
                , parent, false));
    }

    protected void bindItem(RecyclerView.ViewHolder holder, int style, int position, GameKaiFuKaiCeBean bean) {
        KaiFuKaiCeViewHolder myHolder = (KaiFuKaiCeViewHolder) holder;
        // The line is hidden only for row 0, and only while showDivider is false. With the flag
        // true, every row shows it, including the first. Both branches set the visibility, so
        // recycled rows are reset.
        if (!showDivider && position == 0) {
            myHolder.itemView.mLine.setVisibility(View.GONE);
        } else {
            myHolder.itemView.mLine.setVisibility(View.VISIBLE);
        }
        myHolder.itemView.setData(bean);
    }

    /**
     * Changing the flag does not rebind rows, so it takes effect only as rows are next bound.
     */
    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    class KaiFuKaiCeViewHolder extends RecyclerView.ViewHolder {

        ItemKaiFuKaiCeFragmentLayout itemView;

        public KaiFuKaiCeViewHolder(View itemView) {
            super(itemView);
            this.itemView = (ItemKaiFuKaiCeFragmentLayout) itemView;
        }
    }
}
