/*
 * Lists the market items of one category under a header view, with a custom title taken from the
 * intent. The tab name and type extras are read first. The name serves as both page name and title
 * text, and the type is passed to the request. loadData posts one business-list request with the
 * type and the fixed values 0 and 10. On success it refills the adapter's backing list in place;
 * on failure it shows the base class's load-failure view.
 */
package com.sysavik.speed.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.adapter.MarketItemAdapter;
import com.sysavik.speed.bean.MarketItemBean;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolBusinessList;
import com.sysavik.speed.widget.MarketTabInnerHeaderView;

import java.util.ArrayList;

/**
 * 交易市场某一分类的列表页
 *
 */

public class MarketTabInnerActivity extends BaseLoadingActivity
{
    /**
     * Intent extra keys for the name shown as title and page name, and for the category type sent
     * with the request.
     */
    public static String TAB_NAME = "tab_name";
    public static String TAB_TYPE = "tab_type";

    private RecyclerView recyclerView;
    private MarketItemAdapter adapter;

    private String tabName;
    private String tabType;
    private MarketTabInnerHeaderView headerView;

    private TextView titleView;


    private ArrayList<MarketItemBean> items = new ArrayList<>();
    private ProtocolBusinessList businessProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so they are already set if the base onCreate calls
        // getPageName, initViews or loadData.
        tabName = getIntent().getStringExtra(TAB_NAME);
        tabType = getIntent().getStringExtra(TAB_TYPE);
        super.onCreate(savedInstanceState);

    }

    @Override
    public String getPageName() {
        return tabName;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_market_tab_inner;
    }

    @Override
    protected void initTitleBar() {
        // The base title bar is hidden, and titleView from this layout shows the name instead.
        setTitleLayoutVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.activity_market_tab_inner_title);
        titleView.setText(tabName);

        recyclerView = findViewById(R.id.activity_market_tab_inner_recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        headerView = (MarketTabInnerHeaderView) LayoutInflater.from(this).inflate(R.layout.layout_market_tab_inner_header, recyclerView, false);
        // The adapter holds items itself, so loadData refreshes the list by changing its contents,
        // never by replacing it.
        adapter = new MarketItemAdapter(this, items);
        adapter.setHeaderView(headerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        super.loadData();
        businessProtocol = new ProtocolBusinessList(this, "", tabType, "", 0, 10, new ProtocolBaseSign.ResponseListener() {
            @Override
            public void onFailure(int statusCode, String msg) {
                // A response that arrives after finishing is ignored, so no views on a closing
                // screen are touched.
                if (MarketTabInnerActivity.this == null || isFinishing()) {
                    return;
                }
                showLoadFail();
            }

            @Override
            public void onSuccess(int statusCode, String msg, String content) {
                if (MarketTabInnerActivity.this == null || isFinishing()) {
                    return;
                }
                hideLoading();
                // Clearing before addAll keeps the adapter's list reference, and a reload shows
                // only the latest result without duplicates.
                items.clear();
                items.addAll(businessProtocol.mMarketItemBeans);
                adapter.notifyDataSetChanged();
            }
        });
        businessProtocol.postRequest();
    }

    @Override
    public int getLoadingViewParentId() {
        // The loading and failure views are placed inside this container.
        return R.id.activity_market_tab_inner_content;
    }
}
