/*
 * Binds BaseGameInfoBean entries into no-ads home game rows through BaseMultiRecyclerViewAdapter.
 * createItemViewHolder inflates one row layout for every view type. bindGameInfo shows or hides
 * the row's top line and passes the bean, with the current keyword, to the row.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseMultiRecyclerViewAdapter;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.widget.LayoutHomeGameItemNoAds;

import java.util.ArrayList;

/**
 * No Ads
 * 首页游戏适配器
 */
public class HomeGameNoAdsAdapter extends BaseMultiRecyclerViewAdapter<BaseGameInfoBean> {

    private String keyword;

    public HomeGameNoAdsAdapter(Context context, ArrayList<BaseGameInfoBean> beans,
                                String keyword) {
        super(context, beans);
        this.keyword = keyword;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new HomeGameNoAdsViewHolder(LayoutInflater.from(context).inflate(R.layout.game_item_layout_no_ads, parent, false));
    }

    @Override
    protected void bindGameInfo(RecyclerView.ViewHolder holder, int position, int indexInType,
                                final BaseGameInfoBean baseBean) {
        HomeGameNoAdsViewHolder viewHolder = (HomeGameNoAdsViewHolder) holder;
        // indexInType 0 is the first item of its type, so its top line is hidden; every later item
        // shows one.
        viewHolder.gameItem.mTopLine.setVisibility(indexInType == 0 ? View.GONE : View.VISIBLE);
        viewHolder.gameItem.setData(baseBean, keyword);
    }

    class HomeGameNoAdsViewHolder extends RecyclerView.ViewHolder {
        LayoutHomeGameItemNoAds gameItem;

        public HomeGameNoAdsViewHolder(View itemView) {
            super(itemView);
            this.gameItem = (LayoutHomeGameItemNoAds) itemView;
        }
    }

    /**
     * Only changes what later binds pass to setData; rows already on screen keep the old keyword
     * until they are rebound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
