/*
 * Shows DownloadGameNeedChannelBean entries in a RecyclerView with two row kinds: ordinary channel
 * rows and a "more channels" row. getItemViewType picks the kind from the entry's pkgName, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder then hands the entry to the
 * custom layout held by the holder; the more row receives only its gameName and gameId. The list
 * is held by reference, so callers that change it must notify the adapter.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.widget.GameChannelItemLayout;
import com.sysavik.speed.widget.MoreChannelIWantLayout;

import java.util.ArrayList;

public class DownloadChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private ArrayList<DownloadGameNeedChannelBean> channels;
    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; any value
     * other than moreViewType builds a channel row.
     */
    private final int gameViewType = 1;
    private final int moreViewType = 2;

    public DownloadChannelAdapter(Context context, ArrayList<DownloadGameNeedChannelBean> channels) {
        super();
        this.channels = channels;
        this.context = context;
    }
    
    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // an entry whose pkgName is the literal "pkgName" marks the "more channels" item
        if (!TextUtils.isEmpty(channels.get(position).pkgName)) {
            if ("pkgName".equals(channels.get(position).pkgName)) {
                return moreViewType;
            }
        }
        
        return gameViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        
        // The holder class mirrors the view type chosen for this position, so binding branches on
        // the class rather than re-reading pkgName.
        if (holder instanceof GameChannelViewHolder) {
            ((GameChannelViewHolder) holder).gameChannelLayout.setDownloadGameNeedBean(channels.get(position));
        } else if (holder instanceof MoreChannelViewHolder) {
            ((MoreChannelViewHolder) holder).moreChannelLayout.setGameInfo(channels.get(position).gameName,
                    channels.get(position).gameId);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Rows are inflated without a parent, so layout_ attributes on each layout's root are not
        // applied. Each layout's root must be the custom layout the holders cast to.
        if (type == moreViewType) {
            return new MoreChannelViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.layout_more_channel_i_want, null));
        } else {
            return new GameChannelViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.layout_game_channel_item, null));
        }
    }
    
    private class GameChannelViewHolder extends RecyclerView.ViewHolder{
        GameChannelItemLayout gameChannelLayout;
        public GameChannelViewHolder(View itemView) {
            super(itemView);
            this.gameChannelLayout = (GameChannelItemLayout) itemView;
        }
    }
    
    private class MoreChannelViewHolder extends RecyclerView.ViewHolder{
        MoreChannelIWantLayout moreChannelLayout;
        
        public MoreChannelViewHolder(View itemView) {
            super(itemView);
            this.moreChannelLayout = (MoreChannelIWantLayout) itemView;
        }
    }
}
