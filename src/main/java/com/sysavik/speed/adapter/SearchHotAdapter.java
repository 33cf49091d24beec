/*
 * Shows hot search entries as tags. Depending on the entry's type, a tap opens a search, a
 * category screen, or a category screen for one game. Taps are handled in bindHotItem. Entries at
 * positions 0 and 5 get a red style and all others a dark one.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.search.SearchResultListener;
import com.sysavik.speed.adapter.base.BaseBeanRecyclerAdapter;
import com.sysavik.speed.bean.HotSearchBean;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.StatisticsTracker;

import java.util.ArrayList;

public class SearchHotAdapter extends BaseBeanRecyclerAdapter<HotSearchBean> {

    public SearchHotAdapter(Context mContext, ArrayList<HotSearchBean> list) {
        super(mContext, list);
        // The inflater is made once here and reused by getViewHolder for every row.
        inflater = LayoutInflater.from(mContext);
    }

    private LayoutInflater inflater;

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int style, int position, HotSearchBean bean) {
        bindHotItem(holder, style, position, bean);
    }

    protected void bindHotItem(RecyclerView.ViewHolder holder, int style, int position, final HotSearchBean bean) {
        SearchHotViewHolder viewHolder = (SearchHotViewHolder) holder;
        viewHolder.nameText.setText(bean.gameName);
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, no navigation happens for any type, but the click is still
                // tracked below.
                if (searchListener != null) {
                    // Type 1 searches for the name and type 2 opens the category screen at index
                    // 0. Every other type opens it at index 2 with the entry's game id.
                    if (bean.type == 1) {
                        searchListener.onClickItemListener(bean.gameName);
                    } else {
                        if (bean.type == 2) {
                            ActivityLauncher.openClassifyPlug(mContext, bean.gameName, bean.tabs, 0);
                        } else {
                            int gameId = 0;
                            // A gameId that is null or not a number makes parseInt throw, leaving
                            // gameId at 0. For example, "abc" still opens the screen, with id 0.
                            try {
                                gameId = Integer.parseInt(bean.gameId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ActivityLauncher.openClassifyPlugWithIndex(mContext, bean.gameName, bean.tabs, 2, gameId);
                        }
                    }
                }
                StatisticsTracker.trackSearchClick(mContext, "搜索推荐");
            }
        });
        // Only positions 0 and 5 get the red style. Both branches set the text color and
        // background, so a recycled row never keeps the other style.
        if (position == 0 || position == 5) {
            viewHolder.nameText.setTextColor(Color.parseColor("#FF4443"));
            viewHolder.root.setBackgroundResource(R.drawable.bg_red_radius5);
        } else {
            viewHolder.nameText.setTextColor(mContext.getResources().getColor(R.color.black333));
            viewHolder.root.setBackgroundResource(R.drawable.bg_black333_radius5);
        }
    }

    private SearchResultListener searchListener;

    public void setSearchListener(SearchResultListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new SearchHotViewHolder(inflater.inflate(R.layout.item_layout_search_main_hot
                , parent, false));
    }

    class SearchHotViewHolder extends RecyclerView.ViewHolder {

        LinearLayout root;

        TextView nameText;

        public SearchHotViewHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView;
            nameText = itemView.findViewById(R.id.item_layout_search_main_hot_name);
        }
    }
}
