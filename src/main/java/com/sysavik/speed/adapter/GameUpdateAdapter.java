/*
 * Binds AppLatestInfo beans into GameUpdateItemLayout rows. getViewHolder inflates the row, and
 * bindView casts the bean and then tells the row whether it is the last one.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseBeanRecyclerAdapter;
import com.sysavik.speed.bean.AppLatestInfo;
import com.sysavik.speed.widget.GameUpdateItemLayout;

import java.util.ArrayList;

public class GameUpdateAdapter extends BaseBeanRecyclerAdapter {

    public GameUpdateAdapter(Context context, ArrayList beans) {
        super(context, beans);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new GameUpdateViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.layout_game_update_item, parent, false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position, int index, Object obj) {
        this.bindAppLatest(holder, position, index, (AppLatestInfo) obj);
    }

    protected void bindAppLatest(RecyclerView.ViewHolder holder, int position, int index, AppLatestInfo appLatestBean) {
        GameUpdateViewHolder viewHolder = (GameUpdateViewHolder) holder;
        // The flag is true only when index equals mBeans.size() - 1: with five beans, index 4 gets
        // true and 0 to 3 get false. The bean list type is raw, so a non-AppLatestInfo element
        // fails with ClassCastException at the cast in bindView.
        viewHolder.updateItem.setAppLatestBean(appLatestBean, index == mBeans.size() - 1 ? true : false);
    }

    private class GameUpdateViewHolder extends RecyclerView.ViewHolder{

        GameUpdateItemLayout updateItem;

        public GameUpdateViewHolder(View itemView) {
            super(itemView);

            updateItem = (GameUpdateItemLayout) itemView;
        }
    }
}
