/*
 * This view is a four-column grid of hot-search entries. Its click listener is static and shared
 * by every instance. setData reads the listener when it fills the list, so setListener must be
 * called before setData for taps to reach it. On activity destroy, the view releases its views and
 * list and clears the shared listener only if it is that activity.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.SearchHotAdapter;
import com.sysavik.speed.bean.HotSearchBean;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.utils.GridSpacingDecoration;

import java.util.ArrayList;

public class LayoutSearchMainHotView extends LinearLayout implements ActivityDestroyManager.ActivityDestroyListener {
    private RecyclerView mRecyclerView;
    private ArrayList<HotSearchBean> mDatas = new ArrayList<>();
    private SearchHotAdapter mAdapter;
    /**
     * The listener can be the activity itself, so a static reference would keep the activity
     * alive; see the identity check on destroy.
     */
    private static com.sysavik.speed.activities.search.SearchResultListener mOnClickItemListener;

    public static void setListener(com.sysavik.speed.activities.search.SearchResultListener onClickItemListener) {
        mOnClickItemListener = onClickItemListener;
    }

    public LayoutSearchMainHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ActivityDestroyManager.getInstance().register(context,this);
    }

    @Override
    public void onActivityDestory() {
        mAdapter = null;
        mRecyclerView = null;
        // The static listener is shared by every instance: cleared only while it is this screen's.
        if (mOnClickItemListener == getContext()) {
            mOnClickItemListener = null;
        }
        if(mDatas != null) {
            mDatas.clear();
            mDatas = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRecyclerView = findViewById(R.id.layout_search_hot_recyclerview);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The decoration's column count of 4 matches the grid's span count; 10.0F is its spacing
        // argument.
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(getContext(), 4, 10.0F));
        mAdapter = new SearchHotAdapter(getContext(), mDatas);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The list must be non-null; its entries are copied into mDatas, so later changes to the
     * caller's list are not seen.
     */
    public void setData(ArrayList<HotSearchBean> list) {
        mDatas.clear();
        mDatas.addAll(list);
        // The static listener is read again on each call, so a listener set between calls takes
        // effect at the next setData.
        mAdapter.setSearchListener(mOnClickItemListener);
        mAdapter.notifyDataSetChanged();
    }
}
