/*
 * Lists past search keywords as text rows, and tapping a row passes its keyword to the search
 * listener. A clear action wipes the stored history through DownloadHistoryDao and then tells the
 * listener. Binding goes through bindView to bindHistoryItem, which also decides whether the top
 * line and the clear action show.
 */
package com.sysavik.speed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.search.SearchResultListener;
import com.sysavik.speed.adapter.base.BaseBeanRecyclerAdapter;
import com.sysavik.speed.bean.table.History;
import com.sysavik.speed.utils.DownloadHistoryDao;

import java.util.ArrayList;

public class SearchHistoryAdapter extends BaseBeanRecyclerAdapter<History> {

    public SearchHistoryAdapter(Context mContext, ArrayList<History> list) {
        super(mContext, list);
    }

    @Override
    protected void bindView(RecyclerView.ViewHolder holder, int style, int position, History bean) {
        bindHistoryItem(holder, style, position, bean);
    }

    protected void bindHistoryItem(RecyclerView.ViewHolder holder, int style, int position, final History bean) {
        SearchHistoryViewHolder viewHolder = (SearchHistoryViewHolder) holder;
        viewHolder.historyText.setText(bean.getKeyword());
        // Only the first row shows its top line.
        viewHolder.topLine.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // The clear action shows only when the list is non-empty and the style value handed in by
        // the base adapter equals the list size. For any other style it is hidden.
        if (mBeans.size() > 0 && style == mBeans.size()) {
            viewHolder.clearText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.clearText.setVisibility(View.GONE);
        }
        viewHolder.clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored history is cleared first and then the listener is told. mBeans itself is
                // not changed here.
                DownloadHistoryDao.clearHistory();
                if (searchListener != null) {
                    searchListener.onClickClearListener();
                }
            }
        });
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchListener != null) {
                    // The keyword comes from the bean captured when this row was bound.
                    searchListener.onClickItemListener(bean.getKeyword());
                }
            }
        });
    }

    private SearchResultListener searchListener;

    public void setSearchListener(SearchResultListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    protected RecyclerView.ViewHolder getViewHolder(ViewGroup parent) {
        return new SearchHistoryViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_local_history
                , parent, false));
    }

    class SearchHistoryViewHolder extends RecyclerView.ViewHolder {

        LinearLayout root;

        View topLine;

        TextView historyText;
        TextView clearText;

        public SearchHistoryViewHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView;
            topLine = itemView.findViewById(R.id.item_search_local_history_top_line);
            historyText = itemView.findViewById(R.id.search_history_local_record);
            clearText = itemView.findViewById(R.id.search_history_local_clear);
        }
    }
}
