/*
 * Shows one topic: a header built from the CardBean passed in the intent, followed by the topic's
 * games, loaded ten at a time. loadData asks for offset 0 and refills games, which the adapter
 * reads directly. If a full page came back, it attaches the scroll listener that calls loadMore.
 * loadMore asks from offset games.size() and appends. Because the adapter has a header, insert
 * positions add the header count. The request field marks a page in flight, and the scroll
 * listener checks it so only one page request runs at a time.
 */
package com.sysavik.speed.activities.subject;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.GameListAdapter;
import com.sysavik.speed.bean.CardBean;
import com.sysavik.speed.bean.game.BaseGameInfoBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGetSubjectGames;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.widget.FootView;
import com.sysavik.speed.widget.LayoutSubjectContentView;

import java.util.ArrayList;

/**
 * 专题详情：头部为专题介绍，下面是专题内的游戏(Games/getTopicGame，每页10个)
 */
public class SubjectContentActivity extends BaseLoadingActivity {

    /**
     * The value must be a Serializable CardBean. Without it, the header is left unfilled, the
     * adapter label ends at "专题-", and every request uses "" as the topic id.
     */
    public static final String EXTRA_SUB_BEAN = "extra_sub_bean";

    private CardBean subBean;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private GameListAdapter adapter;
    private FootView footView;
    private ProtocolGetSubjectGames request;
    private ArrayList<BaseGameInfoBean> games = new ArrayList<BaseGameInfoBean>();

    @Override
    protected void initViews() {
        subBean = (CardBean) getIntent().getSerializableExtra(EXTRA_SUB_BEAN);
        if (subBean != null) {
            setTitle(subBean.title);
        }
        recyclerView = findViewById(R.id.activity_subject_content_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The third argument is a label made of "专题-" followed by the topic title.
        adapter = new GameListAdapter(this, games, "专题-" + (subBean == null ? "" : subBean.title));
        LayoutSubjectContentView headerView = (LayoutSubjectContentView) LayoutInflater.from(this)
                .inflate(R.layout.fragment_subject_item, recyclerView, false);
        if (subBean != null) {
            headerView.setData(subBean);
        }
        // The item layout's divider line is hidden when the view is used as a header.
        headerView.mLine.setVisibility(View.GONE);
        adapter.setHeaderView(headerView);
        footView = new FootView(this, recyclerView);
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_subject_content;
    }

    @Override
    protected void initTitleBar() {
        setTitle("专题");
    }

    @Override
    protected void loadData() {
        super.loadData();
        request = new ProtocolGetSubjectGames(this, subBean == null ? "" : subBean.topicId, 0, 10,
                new ProtocolBaseSign.ResponseListener() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (isFinishing()) {
                            return;
                        }
                        // Unlike the topic list, an empty first page is not treated as no data:
                        // the header stays and the footer shows its end state.
                        games.clear();
                        games.addAll(request.mBeans);
                        adapter.notifyDataSetChanged();
                        hideLoading();
                        // A page shorter than ten ends paging here. A full page attaches the
                        // listener so scrolling near the end calls loadMore.
                        if (request.mBeans.size() >= 10) {
                            recyclerView.addOnScrollListener(scrollListener);
                            footView.hide();
                        } else {
                            recyclerView.removeOnScrollListener(scrollListener);
                            footView.showReport();
                        }
                        request = null;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (isFinishing()) {
                            return;
                        }
                        showLoadFail();
                        request = null;
                    }
                });
        request.postRequest();
    }

    private void loadMore() {
        footView.show();
        // The offset counts games only, never the header; after one full page it is 10.
        request = new ProtocolGetSubjectGames(this, subBean == null ? "" : subBean.topicId, games.size(), 10,
                new ProtocolBaseSign.ResponseListener() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (isFinishing()) {
                            return;
                        }
                        // Computed before addAll and shifted by the header. For example, with one
                        // header and 10 games, the new rows start at adapter position 11.
                        int insertPosition = games.size() + adapter.getHeaderCount();
                        if (request.mBeans.size() > 0) {
                            games.addAll(request.mBeans);
                            adapter.notifyItemRangeInserted(insertPosition, request.mBeans.size());
                            footView.invisible();
                        } else {
                            // Only an empty page stops paging; the listener is removed so
                            // scrolling no longer calls loadMore.
                            recyclerView.removeOnScrollListener(scrollListener);
                            footView.showReport();
                            ToastHelper.showLong(SubjectContentActivity.this, "没有更多数据了");
                        }
                        request = null;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (isFinishing()) {
                            return;
                        }
                        // Failure keeps the listener; the footer's retry tap repeats loadMore with
                        // the same offset.
                        footView.showLoadFail(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadMore();
                            }
                        });
                        request = null;
                    }
                });
        request.postRequest();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // getItemCount includes the header and the footer, so the within-two threshold is
            // measured against all rows, not just games.
            if (dy > 0 && layoutManager.findLastVisibleItemPosition() + 2 >= adapter.getItemCount()
                    && request == null) {
                loadMore();
            }
        }
    };

    @Override
    public int getLoadingViewParentId() {
        return R.id.activity_subject_content_root;
    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();
        showLoading();
        loadData();
    }

    @Override
    protected void clearContent() {
        super.clearContent();
        recyclerView = null;
        layoutManager = null;
        footView = null;
        request = null;
    }

    @Override
    public String getPageName() {
        return "专题详情";
    }
}
