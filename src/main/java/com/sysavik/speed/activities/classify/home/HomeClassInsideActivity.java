/*
 * Shows a paged list of games for the category type passed in the launch intent, with
 * pull-to-refresh and paging triggered by scrolling. loadData fetches the first 10 items at offset
 * 0 and replaces the shared games list that the adapter displays. loadMore requests the next 10
 * from offset games.size() and appends them. The request field also marks a request in flight: it
 * is set when a request starts, cleared in each callback, and the scroll listener calls loadMore
 * only while it is null. The scroll listener is attached only after a full first page comes back,
 * and it is removed once paging runs out.
 */
package com.sysavik.speed.activities.classify.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.GameListAdapter;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGameList;
import com.sysavik.speed.protocol.ProtocolHomeList;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.widget.FootView;

import java.util.ArrayList;

public class HomeClassInsideActivity extends BaseLoadingActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private GameListAdapter adapter;
    private FootView footView;
    /**
     * Holds the request in flight, either the first-page one or a next-page one; null means none
     * is pending, which is what lets the scroll listener start loadMore. Both success callbacks
     * read their results from this field, so it must still refer to the completing request when
     * they run.
     */
    private ProtocolGameList request;
    private String title = "";
    /**
     * Backing list shared with the adapter: loadData clears and refills it, loadMore appends to
     * it, and its size is the offset for the next page request.
     */
    private ArrayList<BaseGameInfoBean> games = new ArrayList<>();
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy > 0) {
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = adapter.getItemCount();
                // Loads more once the last visible position is within two of the adapter's item
                // count. For example, with 12 items, reaching position 10 gives 10 + 2 >= 12 and
                // starts loadMore, provided the scroll was downward and no request is pending.
                if (lastVisibleItem + 2 >= totalItemCount) {
                    if (request == null) {
                        loadMore();
                    }
                }
            }
        }
    };
    public static final String EXTRA_TYPE = "extra_type";
    private int categoryType;

    @Override
    public String getPageName() {
        return "首页列表内容";
    }

    /**
     * Requests the next 10 items from offset games.size() and puts the footer into its loading
     * state; on failure the footer offers a tap that retries this same call.
     */
    private void loadMore() {
        footView.show();
        request = new ProtocolHomeList(HomeClassInsideActivity.this,
                categoryType, games.size(), 10,
                new ProtocolBaseSign.ResponseListener() {
                    @Override
                    public void onFailure(int failCode, String msg) {
                        if (HomeClassInsideActivity.this == null
                                || HomeClassInsideActivity.this.isFinishing()) {
                            return;
                        }
                        footView.showLoadFail(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadMore();
                            }
                        });
                        request = null;
                    }

                    @Override
                    public void onSuccess(int successCode, String msg, String data) {
                        if (HomeClassInsideActivity.this == null
                                || HomeClassInsideActivity.this.isFinishing()) {
                            return;
                        }
                        // Computed before appending, so with 20 games and 1 header the new rows
                        // start at adapter position 21.
                        int insertPositon = games.size() + adapter.getHeaderCount();
                        if (request != null && request.mListData.size() > 0) {
                            games.addAll(request.mListData);
                            adapter.notifyItemRangeInserted(insertPositon, request.mListData.size());
                            footView.invisible();
                        }else if (request.mListData.size() < 10) {
                            recyclerView.removeOnScrollListener(scrollListener);
                            footView.showReport();
                            ToastHelper.showLong(HomeClassInsideActivity.this, "没有更多数据了");
                        }
                        request = null;
                    }
                });
        request.postRequest();
    }

    @Override
    protected void initViews() {
        categoryType = getIntent().getIntExtra(EXTRA_TYPE, 0);
        title = getIntent().getStringExtra("extra_title");
        setTitle(title);
        recyclerView = findViewById(R.id.activity_gamelist_recyclerview);
        swipeRefreshLayout = findViewById(R.id.activity_gamelist_swipe);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GameListAdapter(HomeClassInsideActivity.this ,games ,"");
        adapter.setShowDivider(true);
        footView = new FootView(this, recyclerView);
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_gamelist;
    }

    @Override
    protected void initTitleBar() {
        initTitleBarStyle(0);
    }

    /**
     * Fetches the first page (offset 0, 10 items); it runs for the initial load, for
     * pull-to-refresh and for a retry after a failed load.
     */
    @Override
    protected void loadData() {
        super.loadData();
        request = new ProtocolGameList(HomeClassInsideActivity.this,
                categoryType, 0, 10,
                new ProtocolBaseSign.ResponseListener() {
                    @Override
                    public void onFailure(int failCode, String msg) {
                        if (HomeClassInsideActivity.this == null
                                || HomeClassInsideActivity.this.isFinishing()) {
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        showLoadFail();
                        request = null;
                    }

                    @Override
                    public void onSuccess(int successCode, String msg, String data) {
                        if (HomeClassInsideActivity.this == null
                                || HomeClassInsideActivity.this.isFinishing()) {
                            return;
                        }
                        // A non-empty first page replaces the whole list, so a refresh discards
                        // any pages that loadMore appended.
                        if (request != null && request.mListData.size() > 0) {
                            games.clear();
                            games.addAll(request.mListData);
                            adapter.notifyDataSetChanged();
                            hideLoading();
                            // Removing before adding keeps exactly one registration of the
                            // listener across repeated refreshes; a page shorter than 10 means
                            // nothing follows, so scroll paging stays off.
                            if (request.mListData.size() >= 10) {
                                recyclerView.removeOnScrollListener(scrollListener);
                                recyclerView.addOnScrollListener(scrollListener);
                            } else {
                                recyclerView.removeOnScrollListener(scrollListener);
                            }
                            swipeRefreshLayout.setRefreshing(false);
                        }else {
                            swipeRefreshLayout.setRefreshing(false);
                            showNoData("这里什么也没有~");
                        }
                        request = null;
                    }
                });
        request.postRequest();
    }

    /**
     * Releases the views, the pending request reference and the games list, along with whatever
     * the base class clears.
     */
    @Override
    protected void clearContent() {
        super.clearContent();
        footView = null;
        layoutManager = null;
        recyclerView = null;
        swipeRefreshLayout = null;
        request = null;
        games = null;
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.activity_gamelist_root;
    }

    /**
     * Retrying after a failed first load requests the first page again and shows the loading view.
     */
    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        loadData();
        showLoading();
    }

    @Override
    public void onRefresh() {
        loadData();
    }
}
