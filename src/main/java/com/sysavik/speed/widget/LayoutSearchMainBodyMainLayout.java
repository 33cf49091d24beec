/*
 * The search screen's default body is a vertical list of up to ten stored history entries, with a
 * hot-search grid view inflated as the list's header. onFinishInflate builds the list, adapter and
 * header once the XML children exist. setData then fills the header and passes the click listener
 * to the adapter. Each time the layout becomes visible, the history is read from storage again.
 * Registration with ActivityDestroyManager makes it drop its views and list when the activity is
 * destroyed, so these fields are null after that callback.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.search.SearchResultListener;
import com.sysavik.speed.adapter.SearchHistoryAdapter;
import com.sysavik.speed.bean.HotSearchBean;
import com.sysavik.speed.bean.table.History;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.utils.DownloadHistoryDao;

import java.util.ArrayList;

public class LayoutSearchMainBodyMainLayout extends LinearLayout implements ActivityDestroyManager.ActivityDestroyListener {
    private LayoutSearchMainHotView mHeaderView;       // 热门搜索
    private RecyclerView mLocalRecyclerView;           // 历史搜索
    private SearchHistoryAdapter mAdapterHistory;
    private ArrayList<History> mData = new ArrayList<>();

    /**
     * 查询历史数据
     */
    private ArrayList<History> qureyHistoryData() {
        // The cast assumes the DAO returns an ArrayList; any other List type throws
        // ClassCastException here.
        return (ArrayList<History>) DownloadHistoryDao.getHistoryList(10);
    }

    public LayoutSearchMainBodyMainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Registering ties this view to the context's activity, so onActivityDestory runs when
        // that activity is destroyed.
        ActivityDestroyManager.getInstance().register(context,this);
    }

    @Override
    public void onActivityDestory() {
        mAdapterHistory = null;
        mLocalRecyclerView = null;
        mHeaderView = null;
        if(mData != null) {
            mData.clear();
            mData = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mLocalRecyclerView = findViewById(R.id.layout_search_main_body_main_layout_local_recyclerview);
        mLocalRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The RecyclerView is passed as parent so the header gets its layout params, but
        // attachToRoot is false because the adapter adds the header itself.
        mHeaderView = (LayoutSearchMainHotView) LayoutInflater.from(getContext()).inflate(R.layout.layout_search_main_hot_view, mLocalRecyclerView, false);
        // The adapter keeps this same list object, so the list is cleared and refilled in place
        // rather than replaced.
        mData.clear();
        mData.addAll(qureyHistoryData());
        mAdapterHistory = new SearchHistoryAdapter(getContext(), mData);
        mLocalRecyclerView.setAdapter(mAdapterHistory);
        mAdapterHistory.setHeaderView(mHeaderView);
    }

    /**
     * 设置数据
     *
     * @param searchResultListener 点击item监听器
     */
    public void setData(ArrayList<HotSearchBean> hot, SearchResultListener searchResultListener) {
        mHeaderView.setData(hot);
        mAdapterHistory.setSearchListener(searchResultListener);
        // A full refresh redraws the header and rows after the listener change.
        mAdapterHistory.notifyDataSetChanged();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only the change to VISIBLE re-reads history, so entries saved while the layout was
        // hidden appear; GONE and INVISIBLE do no query.
        if(visibility == VISIBLE){
            mData.clear();
            mData.addAll(qureyHistoryData());
            mAdapterHistory.notifyDataSetChanged();
        }
    }
}
