/*
 * Row of four category entries for the inner market tab screen. onFinishInflate finds the entries
 * and points all of them at this view's onClick, which tells them apart by id: three open the
 * inner market tab with a title and a type string, and the fourth shows a short toast.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.ToastHelper;

public class MarketTabInnerHeaderView extends LinearLayout implements View.OnClickListener {

    private TextView mIOSDaiChongText;
    private TextView mZhaoDaiLianText;
    private TextView mZhaoPeiWanText;
    private TextView mMaiHaoText;

    public MarketTabInnerHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // The same targets as MarketHeaderView's entries.
        switch (v.getId()) {
            // Each case passes its title and type string together to openMarketTabInner, so
            // changing an entry means changing both arguments.
            case R.id.layout_market_tab_inner_header_ios:
                ActivityLauncher.openMarketTabInner(getContext(), "IOS代充", "3");
                break;
            case R.id.layout_market_tab_inner_head_dailian:
                ActivityLauncher.openMarketTabInner(getContext(), "找代练", "4");
                break;
            case R.id.layout_market_tab_inner_head_peiwan:
                ActivityLauncher.openMarketTabInner(getContext(), "找陪玩", "5");
                break;
            case R.id.layout_market_tab_inner_head_maihao:
                ToastHelper.showShort(getContext(), "即将开放，敬请期待!");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIOSDaiChongText = findViewById(R.id.layout_market_tab_inner_header_ios);
        mZhaoDaiLianText = findViewById(R.id.layout_market_tab_inner_head_dailian);
        mZhaoPeiWanText = findViewById(R.id.layout_market_tab_inner_head_peiwan);
        mMaiHaoText = findViewById(R.id.layout_market_tab_inner_head_maihao);

        // One listener serves all four entries; a view with any other id falls to the default
        // branch and does nothing.
        mIOSDaiChongText.setOnClickListener(this);
        mZhaoDaiLianText.setOnClickListener(this);
        mZhaoPeiWanText.setOnClickListener(this);
        mMaiHaoText.setOnClickListener(this);
    }
}
