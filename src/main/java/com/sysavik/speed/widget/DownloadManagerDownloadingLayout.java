/*
 * Shows the download manager's list of in-progress downloads in a RecyclerView, and swaps in an
 * empty-state view when there are none. The constructor registers with ActivityDestroyManager, and
 * onActivityDestory drops the adapter and view references. setDownloadingBean must run before
 * addItem or removeItem, because both use the adapter it creates, and none of them should be
 * called after the destroy callback has cleared the fields.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.DownloadingAdapter;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.observer.ActivityDestroyManager;

import java.util.ArrayList;

public class DownloadManagerDownloadingLayout extends RelativeLayout implements ActivityDestroyManager.ActivityDestroyListener {
    private RecyclerView mRecyclerView;
    private DownloadingAdapter mDownloadingAdapter;
    private View mNoneView;

    public DownloadManagerDownloadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ActivityDestroyManager.getInstance().register(context,this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRecyclerView = findViewById(R.id.layout_download_manager_downloading_recyclerview);
        mNoneView = findViewById(R.id.fragment_downloading_none);
        mNoneView.setBackgroundResource(R.color.white);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager1);

    }

    /**
     * Each call builds a new adapter on the given list and picks which of the list or the empty
     * view is visible from the adapter's item count.
     */
    public void setDownloadingBean(ArrayList<DownloadGameInfoBean> downloadbean) {
        mDownloadingAdapter = new DownloadingAdapter(getContext(), downloadbean);
        mRecyclerView.setAdapter(mDownloadingAdapter);

        if (mDownloadingAdapter.getItemCount() > 0) {
            mNoneView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mNoneView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The position is not used: after an insertion the list is always shown and the whole adapter
     * is refreshed.
     */
    public void addItem(int position) {
        mNoneView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mDownloadingAdapter.notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Visibility comes from the adapter's count at call time, before the removal is announced
        // to the RecyclerView.
        if (mDownloadingAdapter.getItemCount() > 0) {
            mNoneView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mNoneView.setVisibility(View.VISIBLE);
        }
        // An exception from the removal notification is caught and printed, so the visibility
        // already set above still stands.
        try {
            mDownloadingAdapter.notifyItemRemoved(position);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onActivityDestory() {
        if (mRecyclerView != null) {
            // Detaching the adapter from the RecyclerView before dropping the references releases
            // the adapter's hold on the items it displayed.
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }

        mDownloadingAdapter = null;
        mNoneView = null;
    }
}
