/*
 * Lists topics ten at a time and loads more pages as the user scrolls near the end. loadData asks
 * for offset 0 and replaces the contents of subjects, which the adapter reads directly. If a full
 * page of ten came back, it attaches the scroll listener that calls loadMore. loadMore asks from
 * offset subjects.size() and appends. The request field is non-null only while a page is in
 * flight, and the scroll listener checks it so only one page request runs at a time.
 */
package com.sysavik.speed.activities.subject;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.SubjectAdapter;
import com.sysavik.speed.bean.CardBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolGetAllSubject;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.widget.FootView;

import java.util.ArrayList;

/**
 * 专题列表(Topic/getTopicList，每页10个)，点击专题打开专题详情；只由类名打开(推送、消息标签)
 */
public class SubjectActivity extends BaseLoadingActivity {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SubjectAdapter adapter;
    private FootView footView;
    private ProtocolGetAllSubject request;
    /**
     * The same list instance is given to the adapter, so the list changes only through mutations
     * here followed by a notify call.
     */
    private ArrayList<CardBean> subjects = new ArrayList<CardBean>();

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.fragment_subject_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SubjectAdapter(this, subjects);
        footView = new FootView(this, recyclerView);
        // The footer shows paging status: hidden, loading, end of list, or a retry prompt.
        adapter.setFooterView(footView.getView());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_subject;
    }

    @Override
    protected void initTitleBar() {
        setTitle("专题");
    }

    @Override
    protected void loadData() {
        super.loadData();
        request = new ProtocolGetAllSubject(this, 0, 10, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (isFinishing()) {
                    return;
                }
                // An empty first page shows the no-data state instead of an empty list.
                if (request.mBeans.size() == 0) {
                    showNoData("这里什么也没有~");
                    request = null;
                    return;
                }
                subjects.clear();
                subjects.addAll(request.mBeans);
                adapter.notifyDataSetChanged();
                hideLoading();
                // A page shorter than ten means there are no more pages. For example, 7 items
                // shows the footer's end state, and the listener is removed so scrolling never
                // calls loadMore.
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
        // The offset is the number of items already held: after two full pages, subjects.size() is
        // 20, so the next request starts at 20.
        request = new ProtocolGetAllSubject(this, subjects.size(), 10, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                if (isFinishing()) {
                    return;
                }
                if (request.mBeans.size() > 0) {
                    // The position is taken before addAll, so the inserted range starts at the old
                    // size; this adapter is given no header to offset it.
                    int insertPosition = subjects.size();
                    subjects.addAll(request.mBeans);
                    adapter.notifyItemRangeInserted(insertPosition, request.mBeans.size());
                    footView.invisible();
                } else {
                    // Only an empty page ends paging. A short but non-empty page keeps the
                    // listener, so one more request is made and returns empty.
                    recyclerView.removeOnScrollListener(scrollListener);
                    footView.showReport();
                    ToastHelper.showLong(SubjectActivity.this, "没有更多数据了");
                }
                request = null;
            }

            @Override
            public void onFailure(int code, String msg) {
                if (isFinishing()) {
                    return;
                }
                // Failure keeps the scroll listener attached; the footer's retry tap calls
                // loadMore again with the same offset.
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
            // Fires only while scrolling down, once the last visible position is within two of the
            // item count, footer included. For example, with 10 topics plus the footer (11 items),
            // it fires when position 9 comes into view. The request == null check prevents a
            // second request while one is pending.
            if (dy > 0 && layoutManager.findLastVisibleItemPosition() + 2 >= adapter.getItemCount()
                    && request == null) {
                loadMore();
            }
        }
    };

    @Override
    public int getLoadingViewParentId() {
        return R.id.fragment_subject_root;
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
        return "专题列表";
    }
}
