/*
 * Row view for one market listing: onFinishInflate caches the child views, and setMarketBean
 * writes a bean's time, price, icon, title, developer, server and description into them, loading
 * the icon through ImageLoader with the market default image as the fallback. setLineShow toggles
 * the top divider.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.MarketItemBean;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;

public class MarketItemLayout extends LinearLayout {

    private TextView mOnlineTimeText;
    private TextView mPriceText;
    private ImageView mIconImage;
    private TextView mTitleText;
    private TextView mServerNumText;
    private TextView mDeveloperText;
    private TextView mDescriptionText;
    private View mTopLIine;

    public MarketItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTopLIine = findViewById(R.id.market_item_top_line);
        mOnlineTimeText = findViewById(R.id.market_item_online_time);
        mPriceText = findViewById(R.id.market_item_price);
        mIconImage = findViewById(R.id.market_item_game_icon);
        mTitleText = findViewById(R.id.market_item_title);
        mServerNumText = findViewById(R.id.market_item_server_num);
        mDeveloperText = findViewById(R.id.market_item_developer_name);
        mDescriptionText = findViewById(R.id.market_item_introduce);
    }

    public void setLineShow(boolean isShow) {
        // INVISIBLE keeps the line's space, so a row has the same height whether or not the line
        // shows.
        mTopLIine.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    public void setMarketBean(MarketItemBean bean) {
        // A null bean leaves every view with its previous content.
        if (bean != null) {
            // The raw time is scaled by 1000 before formatting; the 1000L literal makes the
            // product a long, so an int time such as 2,000,000,000 gives 2,000,000,000,000 instead
            // of wrapping.
            mOnlineTimeText.setText("上架时间 ： " + CommonHelper.formatMarketTime(bean.time * 1000L));
            mPriceText.setText("￥ " + bean.price);
            ImageLoader.loadUrlImageSimple(getContext(), bean.gameIcon,
                    mIconImage, ImageLoader.getMarketDefaultIcon());
            mTitleText.setText(bean.title);
            mServerNumText.setText("端口 : " + bean.developer);
            mDeveloperText.setText("区服 : " + bean.server);
            mDescriptionText.setText(bean.description);
        }
    }
}
