/*
 * Shows a paged, pull-to-refresh list of games, fetched either from ProtocolGameList by the
 * "extra_type" category or, when the title equals one fixed string, from ProtocolGamePresident.
 * loadData requests a first page of 10 that replaces the shared games list, and the scroll
 * listener, attached only after a full first page, calls loadMore to append pages starting at
 * offset games.size(). The gameListRequest and recommendRequest fields mark a request in flight:
 * callbacks compare them with their own request to spot a newer one, and the scroll listener
 * starts a page only while both are null. A one-time layout listener pads the footer of short
 * lists down to the bottom edge.
 */
package com.sysavik.speed.activities.classify;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.GameListAdapter;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGameList;
import com.sysavik.speed.protocol.ProtocolGamePresident;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.widget.FootView;

import java.util.ArrayList;

public class ClassInsideActivity extends BaseLoadingActivity implements SwipeRefreshLayout.OnRefreshListener
{
    public static final String EXTRA_TITLE = "extra_title";

	private String title = "";
	/**
	 * The adapter is built on this same list, so first-page results clear and refill it in place
	 * and loadMore appends to it instead of replacing the reference.
	 */
	private ArrayList<BaseGameInfoBean> games = new ArrayList<>();
    private GameListAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Non-null while a game-list request is in flight; the scroll listener waits for null before
     * paging, and callbacks compare it with their own request to tell whether a newer one replaced
     * it.
     */
    private ProtocolGameList gameListRequest;
    private ProtocolGamePresident recommendRequest;
    private LinearLayoutManager layoutManager;
    private FootView footView;

    private int categoryType;

    @Override
    protected void initViews()
    {
        // Defaults to 0 when the extra is absent; it is passed to ProtocolGameList as the
        // category.
        categoryType = getIntent().getIntExtra("extra_type", 0);
        title = getIntent().getStringExtra(ClassInsideActivity.EXTRA_TITLE);
        setTitle(title);
        refreshLayout = findViewById(R.id.activity_gamelist_swipe);
        refreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        recyclerView = findViewById(R.id.activity_gamelist_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GameListAdapter(this, games, title + "列表");
        adapter.setShowDivider(true);
        footView = new FootView(this, recyclerView);
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // When a short list does not fill the screen, pad the footer down to the bottom
                if (games.size() > 0 && games.size() <10 && recyclerView.getChildAt(games.size() - 1) != null)
                {
                    // Removal happens only once the last game row exists, so the listener keeps
                    // running through empty layouts and measures just once after data arrives.
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int recyclerViewHeight = recyclerView.getHeight();
                    int footViewHeight = footView.getView().getHeight();
                    // Example: RecyclerView height 1000, footer height 100, last row bottom 600
                    // gives a top padding of 300, so the footer's content ends at 1000.
                    int offsetHeight = recyclerView.getChildAt(games.size() - 1).getBottom();
                    if (footViewHeight > 0 && footViewHeight + offsetHeight < recyclerViewHeight)
                    {
                        footView.getView().setPadding(0, recyclerViewHeight - (footViewHeight + offsetHeight), 0, 0);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutRes()
    {
        return R.layout.activity_gamelist;
    }

    @Override
    protected void initTitleBar()
    {
        setTitleRightIcon(0);
    }

    @Override
    protected void loadData()
    {
        super.loadData();
        // Only this exact title uses the ProtocolGamePresident source; any other title loads the
        // category list, and loadMore repeats the same test.
        if (title.equals("会长推荐")) {
            requestRecommendList();
        } else {
            requestGameList();
        }
    }

    @Override
    protected void clearContent()
    {
        super.clearContent();
        footView = null;
        layoutManager = null;
        recyclerView = null;
        refreshLayout = null;
        gameListRequest = null;
        games = null;
    }

    @Override
    public int getLoadingViewParentId()
    {
        return R.id.activity_gamelist_root;
    }

    @Override
    public void onLoadingFail()
    {
        // Retries at once on failure: the data is requested again and the loading view shown
        // again.
        super.onLoadingFail();
        loadData();
        showLoading();
    }

    private void requestGameList() {
        // A one-element array lets the anonymous listener reach the request object, which exists
        // only after the listener is built; it is filled before postRequest so callbacks see it.
        final ProtocolGameList[] request = new ProtocolGameList[1];
        // First page: offset 0, page size 10.
        gameListRequest = new ProtocolGameList(this, categoryType, 0, 10, new ProtocolBaseSign.ResponseListener()
        {
            @Override
            public void onFailure(int code, String message)
            {
                if  (ClassInsideActivity.this == null || ClassInsideActivity.this.isFinishing()) return;
                showLoadFail();
                refreshLayout.setRefreshing(false);
                // Cleared only if no newer request has taken the field, so a newer request in
                // flight stays marked.
                if (gameListRequest == request[0]) gameListRequest = null;
            }

            @Override
            public void onSuccess(int code, String message, String data)
            {
                if  (ClassInsideActivity.this == null || ClassInsideActivity.this.isFinishing()) return;
                // A non-empty first page replaces the whole list, as on a pull-to-refresh.
                if (request[0].mListData.size() > 0)
                {
                    games.clear();
                    games.addAll(request[0].mListData);
                    adapter.notifyDataSetChanged();
                    hideLoading();
                    // A full page of 10 means more may exist, so paging is enabled; removing
                    // before adding keeps the listener attached only once. A shorter page turns
                    // paging off and shows the footer's report state.
                    if (request[0].mListData.size() >= 10)
                    {
                        recyclerView.removeOnScrollListener(scrollListener);
                        recyclerView.addOnScrollListener(scrollListener);
                        footView.hide();
                    }
                    else
                    {
                        recyclerView.removeOnScrollListener(scrollListener);
                        footView.showReport();
                    }
                    refreshLayout.setRefreshing(false);
                }
                else
                {
                    // An empty first page shows the no-data view instead of the list.
                    showNoData("这里什么也没有~");
                    refreshLayout.setRefreshing(false);
                }
                if (gameListRequest == request[0]) gameListRequest = null;
            }
        });
        request[0] = gameListRequest;
        gameListRequest.postRequest();
    }

    private void requestRecommendList() {
        final ProtocolGamePresident[] request = new ProtocolGamePresident[1];
        // Same flow as requestGameList against the ProtocolGamePresident source, which takes no
        // category type.
        recommendRequest = new ProtocolGamePresident(this, 0, 10, new ProtocolBaseSign.ResponseListener()
        {
            @Override
            public void onFailure(int code, String message)
            {
                if  (ClassInsideActivity.this == null || ClassInsideActivity.this.isFinishing()) return;
                showLoadFail();
                refreshLayout.setRefreshing(false);
                if (recommendRequest == request[0]) recommendRequest = null;
            }

            @Override
            public void onSuccess(int code, String message, String data)
            {
                if  (ClassInsideActivity.this == null || ClassInsideActivity.this.isFinishing()) return;
                if (request[0].mListData.size() > 0)
                {
                    games.clear();
                    games.addAll(request[0].mListData);
                    adapter.notifyDataSetChanged();
                    hideLoading();
                    if (request[0].mListData.size() >= 10)
                    {
                        recyclerView.removeOnScrollListener(scrollListener);
                        recyclerView.addOnScrollListener(scrollListener);
                        footView.hide();
                    }
                    else
                    {
                        recyclerView.removeOnScrollListener(scrollListener);
                        footView.showReport();
                    }
                    refreshLayout.setRefreshing(false);
                }
                else
                {
                    showNoData("这里什么也没有~");
                    refreshLayout.setRefreshing(false);
                }
                if (recommendRequest == request[0]) recommendRequest = null;
            }
        });
        request[0] = recommendRequest;
        recommendRequest.postRequest();
    }

    private void loadMore() {
        // The footer is shown before the page request is posted.
        footView.show();
        if (title.equals("会长推荐")) {
            loadMoreRecommend();
        } else {
            loadMoreGameList();
        }
    }

    private void loadMoreGameList() {
        final ProtocolGameList[] request = new ProtocolGameList[1];
        // The offset is the current item count: with 10 games loaded, the next page is requested
        // from offset 10.
        gameListRequest = new ProtocolGameList(this, categoryType, games.size(), 10,
                new ProtocolBaseSign.ResponseListener() {

                    @Override
                    public void onFailure(int code, String message) {
                        // A refresh started meanwhile replaced the request; this page belongs to
                        // the old list and is dropped.
                        if  (ClassInsideActivity.this == null
                                || ClassInsideActivity.this.isFinishing() || gameListRequest != request[0]) {
                            return;
                        }
                        // The failure footer's click handler retries through loadMore, which
                        // recomputes the offset from the list size.
                        footView.showLoadFail(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadMore();
                            }
                        });
                        gameListRequest = null;
                    }

                    @Override
                    public void onSuccess(int code, String message, String data) {
                        if  (ClassInsideActivity.this == null
                                || ClassInsideActivity.this.isFinishing() || gameListRequest != request[0]) {
                            return;
                        }

                        // Adapter positions are shifted by header rows: with 10 games and 1
                        // header, new rows are inserted from position 11.
                        int insertPosition = games.size()+adapter.getHeaderCount();
                        // Any non-empty page is appended, even one shorter than 10, so paging
                        // stops only when a later page comes back empty.
                        if (gameListRequest.mListData.size() > 0) {
                            games.addAll(gameListRequest.mListData);
                            adapter.notifyItemRangeInserted(insertPosition,
                                    gameListRequest.mListData.size());
                            footView.invisible();
                        } else if (gameListRequest.mListData.size() < 10) {
                            recyclerView.removeOnScrollListener(scrollListener);
                            footView.showReport();
                            ToastHelper.showLong(ClassInsideActivity.this,
                                    "没有更多数据了");
                        }
                        // Clearing the field lets the scroll listener start the next page.
                        gameListRequest = null;
                    }
                });
        request[0] = gameListRequest;
        gameListRequest.postRequest();
    }

    private void loadMoreRecommend() {
        final ProtocolGamePresident[] request = new ProtocolGamePresident[1];
        // Same paging flow as loadMoreGameList against the ProtocolGamePresident source.
        recommendRequest = new ProtocolGamePresident(this, games.size(), 10,
                new ProtocolBaseSign.ResponseListener() {

                    @Override
                    public void onFailure(int code, String message) {
                        if  (ClassInsideActivity.this == null
                                || ClassInsideActivity.this.isFinishing() || recommendRequest != request[0]) {
                            return;
                        }
                        footView.showLoadFail(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadMore();
                            }
                        });
                        recommendRequest = null;
                    }

                    @Override
                    public void onSuccess(int code, String message, String data) {
                        if  (ClassInsideActivity.this == null
                                || ClassInsideActivity.this.isFinishing() || recommendRequest != request[0]) {
                            return;
                        }

                        int insertPosition = games.size()+adapter.getHeaderCount();
                        if (recommendRequest.mListData.size() > 0) {
                            games.addAll(recommendRequest.mListData);
                            adapter.notifyItemRangeInserted(insertPosition,
                                    recommendRequest.mListData.size());
                            footView.invisible();
                        } else if (recommendRequest.mListData.size() < 10) {
                            recyclerView.removeOnScrollListener(scrollListener);
                            footView.showReport();
                            ToastHelper.showLong(ClassInsideActivity.this,
                                    "没有更多数据了");
                        }
                        recommendRequest = null;
                    }
                });
        request[0] = recommendRequest;
        recommendRequest.postRequest();
    }

    @Override
    public void onRefresh()
    {
        // A pull-to-refresh reloads the first page, which replaces the list.
        loadData();
    }

    @Override
    public String getPageName() {
        return "通用内页";
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls can trigger paging.
            if (dy > 0)
            {
                int lastitem = layoutManager.findLastVisibleItemPosition();
                // Triggers near the end: with an item count of 11, a last visible position of 9 or
                // more qualifies since 9 + 2 >= 11.
                if (lastitem + 2 >= adapter.getItemCount() && gameListRequest == null
                        && recommendRequest == null)
                {
                    loadMore();
                }
            }
        }
    };

}
