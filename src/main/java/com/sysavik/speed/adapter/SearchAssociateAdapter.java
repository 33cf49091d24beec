/*
 * Shows search suggestions in two row kinds, chosen per bean. Selected beans use the full game
 * row. Other beans use a one-line text row with the current keyword highlighted inside the game
 * name. Tapping a text row hands the game name to the search listener and records a statistics
 * event. The bean list is held by reference and read at bind and click time.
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
import com.sysavik.speed.bean.SelectableGameInfoBean;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.StatisticsTracker;
import com.sysavik.speed.widget.LayoutHomeGameItemNoAds;

import java.util.ArrayList;
import java.util.List;

public class SearchAssociateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_ASSOCIATE = 0;
    private final int TYPE_HISTORY = 1;

    private List<SelectableGameInfoBean> gameBeans;
    private Context context;
    private LayoutInflater inflater;

    private String keyword;

    /**
     * The list passed in replaces the fresh ArrayList at once, so the adapter shares the caller's
     * list. Changes the caller makes show up after a notify call.
     */
    public SearchAssociateAdapter(Context context, List<SelectableGameInfoBean> list) {
        super();
        gameBeans = new ArrayList<>();
        this.gameBeans = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    private SearchResultListener searchListener;

    public void setSearchListener(SearchResultListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_ASSOCIATE gets the text row, the same layout
        // SearchHistoryAdapter uses.
        if (viewType == TYPE_ASSOCIATE) {
            return new AssociateViewHolder(inflater.inflate(R.layout.game_item_layout_no_ads
                    , parent, false));
        } else {
            return new LocalHistoryViewHolder(inflater.inflate(R.layout.item_search_local_history
                    , parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_ASSOCIATE) {
            AssociateViewHolder assHolder = (AssociateViewHolder) holder;
            SelectableGameInfoBean gameBean = gameBeans.get(position);
            assHolder.itemView.setData(gameBean, "搜索联想");

        } else {
            final LocalHistoryViewHolder historyHolder = (LocalHistoryViewHolder) holder;

            // Colors the keyword inside the game name with the download_open color. The keyword is
            // whatever setKeyword stored last.
            CommonHelper.setTextMultiColor(context, historyHolder.historyText, keyword, gameBeans.get(position).gameName, context.getResources().getColor(R.color.download_open));
            historyHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens rather than captured at bind time,
                    // so a row that has moved since binding still reports its current bean. The
                    // size check skips taps on positions past the end of the list.
                    if (searchListener != null && historyHolder.getAdapterPosition() < gameBeans.size()) {
                        searchListener.onClickItemListener(gameBeans.get(historyHolder.getAdapterPosition()).gameName);
                        // The bean is fetched again for the statistics call, which carries a fixed
                        // source label.
                        StatisticsTracker.requestJiasuSearch(context, gameBeans.get(historyHolder.getAdapterPosition()).gameName, "自动提示");
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each bean's selected flag decides its view type. Flipping that flag needs a notify call
        // before the row switches layouts.
        return gameBeans.get(position).isSelected() ? TYPE_ASSOCIATE : TYPE_HISTORY;
    }

    @Override
    public int getItemCount() {
        return gameBeans.size();
    }

    private class AssociateViewHolder extends RecyclerView.ViewHolder {

        LayoutHomeGameItemNoAds itemView;

        public AssociateViewHolder(View itemView) {
            super(itemView);
            this.itemView = (LayoutHomeGameItemNoAds) itemView;
        }
    }

    private class LocalHistoryViewHolder extends RecyclerView.ViewHolder {

        LinearLayout root;

        TextView historyText;

        public LocalHistoryViewHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView;
            historyText = itemView.findViewById(R.id.search_history_local_record);
        }
    }
}
