/*
 * Favourites list with pull-to-refresh and paging in blocks of 10. loadData fetches from offset 0,
 * replaces the list, and attaches the scroll listener only when a full page came back; an empty
 * first page shows the no-data view. Scrolling down near the end calls loadMore, which fetches
 * from offset items.size() and appends; an empty page removes the scroll listener. The two request
 * fields also act as busy flags: each is nulled when its callback finishes, and the scroll
 * listener starts a new page only while both are null.
 */
package com.sysavik.speed.activities.user;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.MarketItemAdapter;
import com.sysavik.speed.bean.MarketItemBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGetMyCollection;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.widget.FootView;

import java.util.ArrayList;

/**
 * 个人收藏
 */
public class MyCollectionActivity extends BaseLoadingActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;//下拉刷新
    private RecyclerView recyclerView;//已收藏列表
    private FootView footView;//列表底部视图
    private ProtocolGetMyCollection refreshRequest;//刷新请求
    private ProtocolGetMyCollection loadMoreRequest;//加载更多请求
    private LinearLayoutManager layoutManager;
    private MarketItemAdapter adapter;
    /**
     * Shared with the adapter; it is changed in place and the adapter is notified after each
     * change.
     */
    private ArrayList<MarketItemBean> items = new ArrayList<>();

    @Override
    public String getPageName() {
        return "我的收藏";
    }

    @Override
    protected void loadData() {
        super.loadData();
        // A next-page load that is still running belongs to the old list, so its result is dropped.
        loadMoreRequest = null;
        // Offset 0, page size 10; the callbacks read results from refreshRequest.mMarketItemBeans,
        // the field holding this request.
        refreshRequest = new ProtocolGetMyCollection(this, 0, 10, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (MyCollectionActivity.this != null && !MyCollectionActivity.this.isFinishing()) {
                    refreshLayout.setRefreshing(false);
                    if (refreshRequest.mMarketItemBeans.size() > 0) {
                        // Clear then addAll replaces the whole list, and notifyDataSetChanged
                        // redraws it.
                        items.clear();
                        items.addAll(refreshRequest.mMarketItemBeans);
                        adapter.notifyDataSetChanged();
                        hideLoading();
                        // A full page of 10 means more may exist; e.g. 7 items removes the
                        // listener and paging stops. Removing before adding keeps the listener
                        // from being registered twice across refreshes.
                        if(refreshRequest.mMarketItemBeans.size() >= 10) {
                            recyclerView.removeOnScrollListener(scrollListener);
                            recyclerView.addOnScrollListener(scrollListener);
                        }else{
                            recyclerView.removeOnScrollListener(scrollListener);
                        }
                    }else{
                        showNoData("您还没有收藏");
                    }
                    // Clearing the field lets the scroll listener start paging.
                    refreshRequest = null;
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                if (MyCollectionActivity.this != null && !MyCollectionActivity.this.isFinishing()) {
                    refreshLayout.setRefreshing(false);
                    showLoadFail();
                    refreshRequest = null;
                }
            }
        });
        refreshRequest.postRequest();
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener(){
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls can trigger paging. E.g. with getItemCount 11 and the last
            // visible position 9, 9 + 2 = 11 meets the threshold.
            if (dy > 0) {
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                if ((lastPosition + 2) >= adapter.getItemCount()
                        && refreshRequest == null
                        && loadMoreRequest == null) {
                    loadMore();
                }
            }
        }
    };

    @Override
    protected void initViews() {
        refreshLayout = findViewById(R.id.activity_my_collection_swipe_container);
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = findViewById(R.id.activity_my_collection_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // FootView is built against this RecyclerView, and its view is set as the adapter footer
        // below.
        footView = new FootView(this, recyclerView);

        // The adapter is handed the same items list that the request callbacks modify.
        adapter = new MarketItemAdapter(this, items);
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initTitleBar() {
        setTitle("我的收藏");
    }

    @Override
    protected void clearContent() {
        super.clearContent();

    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.activity_my_collection_root;
    }

    @Override
    public void onLoadingFail() {//加载失败
        super.onLoadingFail();
        // Retry from the failure view: shows the loading state again and repeats the first-page
        // load.
        showLoading();
        loadData();
    }


    /**
     * 加载更多数据
     */
    private void loadMore() {
        footView.show();
        // The one-element array lets the callbacks compare against their own request: self[0] is
        // set in the same statement, and a callback acts only while loadMoreRequest still points
        // at it.
        final ProtocolGetMyCollection[] self = new ProtocolGetMyCollection[1];
        // Offset is the current item count, e.g. with 20 items loaded it asks for up to 10 items
        // starting at 20.
        loadMoreRequest = self[0] = new ProtocolGetMyCollection(this, items.size(), 10, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (self[0] == loadMoreRequest && MyCollectionActivity.this != null && !MyCollectionActivity.this.isFinishing()) {
                    if (loadMoreRequest.mMarketItemBeans.size() > 0) {
                        // The insert notice starts at the old size, e.g. 20 old plus 10 new
                        // notifies positions 20 to 29.
                        int startIndex = items.size();
                        items.addAll(loadMoreRequest.mMarketItemBeans);
                        adapter.notifyItemRangeInserted(startIndex,
                                loadMoreRequest.mMarketItemBeans.size());
                        footView.invisible();
                    }else{
                        // An empty page ends paging: toast, hide the footer and stop listening to
                        // scrolls.
                        ToastHelper.showLong(MyCollectionActivity.this,"没有更多数据");
                        footView.hide();
                        recyclerView.removeOnScrollListener(scrollListener);
                    }
                    loadMoreRequest = null;
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                if (self[0] == loadMoreRequest && MyCollectionActivity.this != null && !MyCollectionActivity.this.isFinishing()) {
                    ToastHelper.showShort(MyCollectionActivity.this, "加载失败");
                    // The footer becomes a retry control that calls loadMore again with the same
                    // offset, since items was not changed.
                    footView.showLoadFail(new View.OnClickListener() { //重新加载数据
                        @Override
                        public void onClick(View v) {
                            loadMore();
                        }
                    });
                    loadMoreRequest = null;
                }
            }
        });
        loadMoreRequest.postRequest();
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from the first page through loadData; the spinner is stopped in
        // that request's callbacks.
        loadData();
    }
}
