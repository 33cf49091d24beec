/*
 * Lists games as pop-up suggestions, each with an optional icon and a name in which the current
 * keyword is coloured red. bindNotice hides the icon when gameIcon is empty and highlights the
 * keyword. A row tap passes the game name to a SelectorPopAdapter.OnItemClickListener. setKeyword
 * changes what later binds highlight.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseBeanRecyclerAdapter;
import com.sysavik.speed.bean.MarketNoticeBean;
import com.sysavik.speed.utils.ImageLoader;

import java.util.ArrayList;

public class MarketNoticeAdapter extends BaseBeanRecyclerAdapter {

    /**
     * Null until setKeyword is called; no highlighting happens while it is null or empty.
     */
    private String keyword;
    private SelectorPopAdapter.OnItemClickListener noticeClickListener;

    public MarketNoticeAdapter(Context context, ArrayList<MarketNoticeBean> beans,
            SelectorPopAdapter.OnItemClickListener noticeClickListener) {
        super(context, beans);
        this.noticeClickListener = noticeClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new MarketNoticeViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.layout_market_game_pop, parent, false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position, int index, Object obj) {
        bindNotice(holder, position, index, (MarketNoticeBean) obj);
    }

    protected void bindNotice(RecyclerView.ViewHolder holder, int position, int index,
            final MarketNoticeBean notice) {
        MarketNoticeViewHolder viewHolder = (MarketNoticeViewHolder) holder;

        // Visibility is set in both branches because a recycled row may still carry the icon state
        // from its previous bean.
        if (notice == null || notice.gameIcon.isEmpty()) {
            viewHolder.iconView.setVisibility(View.GONE);
        } else {
            viewHolder.iconView.setVisibility(View.VISIBLE);
            ImageLoader.loadUrlImageSimple(
                    mContext,
                    notice.gameIcon,
                    viewHolder.iconView,
                    ImageLoader.getRectangularPlaceholder());
        }

        // highlight the search keyword inside the game name
        if (!TextUtils.isEmpty(keyword) && notice.gameName.contains(keyword)) {
            // Only the first occurrence is coloured. For gameName "ab ab" and keyword "ab",
            // indexOf gives 0 and the span covers characters 0 to 2, end exclusive.
            int index0 = notice.gameName.indexOf(keyword);
            SpannableString ss = new SpannableString(notice.gameName);
            // Resources.getColor(int) returns the red colour resource. SPAN_EXCLUSIVE_EXCLUSIVE
            // keeps text later inserted at either edge of the match uncoloured.
            ss.setSpan(new ForegroundColorSpan(mContext.getResources()
                    .getColor(R.color.red)), index0, index0 + keyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.nameView.setText(ss);
        } else {
            viewHolder.nameView.setText(notice.gameName);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener is ignored. The listener gets only the name, not the bean
                // or its position.
                if (noticeClickListener != null) {
                    noticeClickListener.onItemClick(notice.gameName);
                }
            }
        });
    }

    class MarketNoticeViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        View itemView;

        public MarketNoticeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            iconView = itemView.findViewById(R.id.layout_market_game_pop_iv_icon);
            nameView = itemView.findViewById(R.id.layout_market_game_pop_tv_name);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
