/*
 * Binds each AppLatestInfo to a GameUpdateItemLayout row through BaseBeanRecyclerAdapter's
 * bindView, and sets a row click that opens the game's detail page.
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
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.widget.GameUpdateItemLayout;

import java.util.ArrayList;

/**
 * 我的游戏: installed games known to the server (icon, name, size, installed-newest version, a
 * 启动/更新 button); tapping a row opens the game's detail page.
 */
public class MyGameAdapter extends BaseBeanRecyclerAdapter<AppLatestInfo> {

    public MyGameAdapter(Context context, ArrayList<AppLatestInfo> games) {
        super(context, games);
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new MyGameViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_my_game_item, parent, false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position, int index, final AppLatestInfo bean) {
        MyGameViewHolder viewHolder = (MyGameViewHolder) holder;
        // The second argument is true only for the final bean in mBeans, e.g. with 5 games only
        // index 4 gets true; an empty list binds no rows.
        viewHolder.gameItem.setAppLatestBean(bean, index == mBeans.size() - 1);
        viewHolder.gameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail page gets a GameDetailDeliverBean built from this row's bean, plus
                // its gameId. The bean is captured at each bind, so a rebound holder opens the
                // newly bound game.
                ActivityLauncher.openGameDetail(mContext, new GameDetailDeliverBean(bean), bean.gameId);
            }
        });
    }

    class MyGameViewHolder extends RecyclerView.ViewHolder {
        GameUpdateItemLayout gameItem;

        public MyGameViewHolder(View itemView) {
            super(itemView);
            // The inflated layout_my_game_item root must be a GameUpdateItemLayout, since it is
            // cast directly.
            gameItem = (GameUpdateItemLayout) itemView;
        }
    }
}
