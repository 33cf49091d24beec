/*
 * Lists text options in a drop-down selector on top of BaseBeanRecyclerAdapter, which calls
 * getViewHolder to create each row and bindView to fill it. setKeyword only stores the word that
 * bindView colours red inside each option; it does not notify the adapter, so rows already on
 * screen keep their old look until the caller calls a notify method. A tap on a row hands that
 * row's text to the listener given at construction.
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
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.base.BaseBeanRecyclerAdapter;

import java.util.ArrayList;

/**
 * 下拉选择框的文字选项; a tap hands the option text to the listener. The keyword, when set, is
 * shown in red inside the options.
 */
public class SelectorPopAdapter extends BaseBeanRecyclerAdapter<String> {

    private String keyword;
    private OnItemClickListener onItemClickListener;

    public SelectorPopAdapter(Context context, ArrayList<String> beans, OnItemClickListener onItemClickListener) {
        super(context, beans);
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new SelectorViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_market_game_pop, parent, false));
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int position, int index, final String text) {
        SelectorViewHolder viewHolder = (SelectorViewHolder) holder;
        // Only the first match is coloured, because indexOf returns the first one. For example,
        // keyword "ab" in "abcab" gives start 0 and end 2, so only characters 0 and 1 turn red. An
        // empty or null keyword shows the plain text.
        if (!TextUtils.isEmpty(keyword) && text.contains(keyword)) {
            int start = text.indexOf(keyword);
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red)),
                    start, start + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.nameView.setText(ss);
        } else {
            viewHolder.nameView.setText(text);
        }
        // The listener is set again on every bind because a recycled holder must report the text
        // of its new row, not the text of the one it showed before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(text);
                }
            }
        });
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Inner class that reuses the game pop item layout with its icon hidden.
     */
    class SelectorViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public SelectorViewHolder(View itemView) {
            super(itemView);
            // 文字选项不显示图标
            itemView.findViewById(R.id.layout_market_game_pop_iv_icon).setVisibility(View.GONE);
            nameView = itemView.findViewById(R.id.layout_market_game_pop_tv_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String text);
    }
}
