/*
 * Lists a game's server-opening entries in a RecyclerView with a 15dp header spacer and a loading
 * footer. loadData fetches the first page of 10 from offset 0 and replaces the list. A scroll
 * listener, attached only after a full page, calls loadMore near the end to append the next page
 * at offset dataList.size(). The request field doubles as the in-flight marker: it is non-null
 * while a call is pending and cleared in every callback. previousDay persists across pages, so
 * only the first entry of each calendar day gets a day label.
 */
package com.sysavik.speed.fragment.game;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.GameOpenServerAdapter;
import com.sysavik.speed.bean.GameKaiFuKaiCeBean;
import com.sysavik.speed.fragment.base.BaseFragment;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolClickKaiFuKaiCeRemind;
import com.sysavik.speed.protocol.ProtocolGetGameKaiFuKaiCe;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.widget.FootView;

import java.util.ArrayList;

/**
 * 游戏开服开测
 */
public class GameOpenServerFragment extends BaseFragment {

    /**
     * 控制刷新ui的Adapter
     */
    private GameOpenServerAdapter adapter;

    /**
     * 最底部的View
     */
    private FootView mFootView;

    /**
     * 网络请求器
     */
    private ProtocolGetGameKaiFuKaiCe request;

    /**
     * 点击提醒网络请求器
     */
    private ProtocolClickKaiFuKaiCeRemind remindRequest;

    /**
     * 数据源
     */
    private ArrayList<GameKaiFuKaiCeBean> dataList = new ArrayList<>();

    /**
     * RecyclerView控件
     */
    private RecyclerView recyclerView;

    /**
     * 布局管理器
     */
    private LinearLayoutManager layoutManager;

    /**
     * 当前的游戏id
     */
    private String gameId;

    /**
     * 记录上一次的日期
     */
    private String previousDay = "mPreviousTime";

    /**
     * Stores gameId in the arguments; initView reads it back, so the fragment must be created this
     * way.
     */
    public static GameOpenServerFragment newInstance(String gameId) {
        GameOpenServerFragment fragment = new GameOpenServerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadMore() {
        // The offset equals the number of rows already loaded; the other arguments match
        // loadData's first-page request.
        request = new ProtocolGetGameKaiFuKaiCe(getContext(), gameId, dataList.size(), 10,3, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onFailure(int errorCode, String msg) {
                // The callback may arrive after the activity has gone away, so UI updates happen
                // only while it is alive.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // 隐藏进度条
                    mFootView.hide();
                    // 移除滚动监听
                    recyclerView.removeOnScrollListener(scrollListener);
                    // Any failure is treated as the end of the data: the footer is hidden and the
                    // scroll listener removed, so no further pages are requested.
                    ToastHelper.showLong(getContext(), "没有更多数据了");
                    // Clearing request lets the scroll listener start another load.
                    request = null;
                }
            }

            @Override
            public void onSuccess(int errorCode, String msg, String result) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // 记录adapter中显示了多少条数据
                    int itemCount = dataList.size();

                    // 刷新ui条目开始位置
                    int positionStart = itemCount + adapter.getHeaderCount();

                    if (request.mGameKaiFuKaiCeBeanList.size() > 0) {

                        for (GameKaiFuKaiCeBean bean : request.mGameKaiFuKaiCeBeanList) {
                            //将时间格式化，得到时分秒
                            bean.time = CommonHelper.formatTimeMoment(bean.date, "HH:mm:ss");

                            // previousDay carries over from earlier pages, so an entry gets a day
                            // label only when its date differs from the entry before it. For
                            // example, two entries on the same day give a label only to the first.
                            if (!CommonHelper.formatTimeMoment(bean.date, "yyyy-MM-dd").equals(previousDay)) {
                                bean.day = CommonHelper.formatTimeMoment(bean.date, "yyyy-MM-dd");
                                previousDay = bean.day;
                            }

                        }

                        dataList.addAll(request.mGameKaiFuKaiCeBeanList);

                        // 刷新ui
                        adapter.notifyItemRangeInserted(positionStart, request.mGameKaiFuKaiCeBeanList.size());

                        mFootView.invisible();

                    } else if (request.mGameKaiFuKaiCeBeanList.size() == 0) {
                        // 隐藏进度条
                        mFootView.hide();
                        // 移除滚动监听
                        recyclerView.removeOnScrollListener(scrollListener);
                        ToastHelper.showLong(getContext(), "没有更多数据了");
                    }
                    request = null;
                }
            }
        });
        request.postRequest();
    }

    /**
     * 滚动监听
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // 滚动状态发生变化
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        // 继续滚动
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only downward scrolls (dy > 0) can trigger paging.
            if (dy > 0) {
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                // getItemCount counts the header and footer too. For example, 10 rows plus header
                // and footer give 12, so a last visible position of 10 triggers a load because 10
                // + 2 >= 12.
                if (lastItemPosition + 2 >= adapter.getItemCount()) {
                    // A non-null request means a call is already pending, which prevents duplicate
                    // page loads.
                    if (request == null) {
                        mFootView.show();
                        loadMore();
                    }
                }
            }

        }
    };

    @Override
    protected void onRetry() {
        super.onRetry();
        // Shows the spinner again and restarts from the first page.
        showLoading();
        loadData(getContext());
    }

    @Override
    protected void initView(View rootView) {
        addLoadingView(rootView, R.id.layout_normal_game_detail_content);

        gameId = getArguments().getString("gameId");

        recyclerView = rootView.findViewById(R.id.layout_game_detail_title_recyclerview);

        // 布局管理器
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GameOpenServerAdapter(getContext(), dataList, gameId);
        //设置头部
        View headView = new View(getContext());
        // Converts 15dp to pixels using the system display metrics to size the blank header row.
        int px15 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, Resources.getSystem().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px15);
        headView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        headView.setLayoutParams(params);
        adapter.setHeaderView(headView);

        // 设置footView
        mFootView = new FootView(getContext(), recyclerView);
        adapter.setFooterView(mFootView.getView());
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_normal_game_detail;
    }

    @Override
    protected void clearChildFragments() {
        // Runs the base cleanup first, then drops the view, requests, list and adapter; callbacks
        // arriving after this would find these null.
        super.clearChildFragments();
        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }
        if (request != null) {
            request = null;
        }

        if (remindRequest != null) {
            remindRequest = null;
        }

        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }

        if (adapter != null) {
            adapter = null;
        }
        gameId = null;
    }

    @Override
    public void loadData(final Context context) {
        // First page: offset 0 with a page size of 10.
        request = new ProtocolGetGameKaiFuKaiCe(getContext(), gameId, 0, 10, 3, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onFailure(int errorCode, String msg) {
                if (getContext() != null && !((Activity) getContext()).isFinishing()) {
                    showLoadFail();
                    request = null;
                }
            }

            @Override
            public void onSuccess(int errorCode, String msg, String result) {
                if (getContext() != null && !((Activity) getContext()).isFinishing()) {

                    // Replaces rather than appends, so a retry does not duplicate rows.
                    dataList.clear();

                    for (GameKaiFuKaiCeBean bean : request.mGameKaiFuKaiCeBeanList) {
                        //将时间格式化，得到时分秒
                        bean.time = CommonHelper.formatTimeMoment(bean.date, "HH:mm:ss");

                        if (!CommonHelper.formatTimeMoment(bean.date, "yyyy-MM-dd").equals(previousDay)) {
                            bean.day = CommonHelper.formatTimeMoment(bean.date, "yyyy-MM-dd");
                            previousDay = bean.day;
                        }

                    }

                    dataList.addAll(request.mGameKaiFuKaiCeBeanList);

                    // A full page of 10 suggests more may exist, so paging is enabled; a shorter
                    // page removes the listener.
                    if (request.mGameKaiFuKaiCeBeanList.size() >= 10) {
                        // 监听recycleview滚动
                        recyclerView.addOnScrollListener(scrollListener);
                    } else {
                        recyclerView.removeOnScrollListener(scrollListener);
                    }

                    // 判断是空界面还是有数据的界面
                    if (dataList.size() == 0) {
                        showNoData("暂无开服信息");
                    } else {
                        hideLoading();
                    }

                    // Full refresh because the whole list was replaced.
                    adapter.notifyDataSetChanged();
                    request = null;
                }
            }
        });
        request.postRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getPageName() {
        // Name reported to analytics in onResume and onPause.
        return "游戏内容-开服";
    }

}
