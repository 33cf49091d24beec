package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;

/**
 * Inner tab header with the same four entries as MarketHeaderView, under its own view ids.
 */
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

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIOSDaiChongText = findViewById(R.id.layout_market_tab_inner_header_ios);
        mZhaoDaiLianText = findViewById(R.id.layout_market_tab_inner_head_dailian);
        mZhaoPeiWanText = findViewById(R.id.layout_market_tab_inner_head_peiwan);
        mMaiHaoText = findViewById(R.id.layout_market_tab_inner_head_maihao);

        // All four entries share this view as their listener, so onClick has to tell them apart by
        // view id.
        mIOSDaiChongText.setOnClickListener(this);
        mZhaoDaiLianText.setOnClickListener(this);
        mZhaoPeiWanText.setOnClickListener(this);
        mMaiHaoText.setOnClickListener(this);
    }
}
