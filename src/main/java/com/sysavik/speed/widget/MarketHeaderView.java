/*
 * Market page header that combines an ad banner with a page indicator, four category entries and a
 * scrolling ticker of recent deals. onFinishInflate looks up the children, fixes the banner's
 * image ratio, links banner page changes to the indicator and sends all four entries to one click
 * handler keyed by view id. setAdBean and setDealMessage then feed data in; both use views found
 * during inflation, so they must be called after it.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.DealCarouselBean;
import com.sysavik.speed.bean.MarkeyAd;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.utils.ToastHelper;
import com.sysavik.speed.view.ViewFlipperText;
import com.sysavik.speed.view.ViewPagerToImageCarousel;

import java.util.ArrayList;
import java.util.List;

public class MarketHeaderView extends LinearLayout implements View.OnClickListener {

    private TextView mIOSDaiChongText;
    private TextView mZhaoDaiLianText;
    private TextView mZhaoPeiWanText;
    private TextView mMaiHaoText;
    private MarkeyBannerLayout mBannerLayout;
    private BannerIndexIndicator mBannerIndexIndicator;
    private ViewFlipperText mTvNotice;

    public MarketHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // Three entries open the inner market tab with a display title and a type string; the
        // fourth only shows a short toast.
        switch (v.getId()) {
            case R.id.layout_market_head_ios:
                // IOS代充
                ActivityLauncher.openMarketTabInner(getContext(), "IOS代充", "3");
                break;
            case R.id.layout_market_head_dailian:
                // 找代练
                ActivityLauncher.openMarketTabInner(getContext(), "找代练", "4");
                break;
            case R.id.layout_market_head_peiwan:
                // 找陪玩
                ActivityLauncher.openMarketTabInner(getContext(), "找陪玩", "5");
                break;
            case R.id.layout_market_head_maihao:
                // 我要卖号
                ToastHelper.showShort(getContext(), "即将开放，敬请期待!");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIOSDaiChongText = findViewById(R.id.layout_market_head_ios);
        mZhaoDaiLianText = findViewById(R.id.layout_market_head_dailian);
        mZhaoPeiWanText = findViewById(R.id.layout_market_head_peiwan);
        mMaiHaoText = findViewById(R.id.layout_market_head_maihao);
        mBannerLayout = findViewById(R.id.fragment_home_activity_ad_banner);
        // Banner images are laid out at a 12:5 width-to-height ratio.
        mBannerLayout.setImageRatio(12, 5);
        mBannerIndexIndicator = findViewById(R.id.fragment_home_activity_ad_indicator);

        mBannerLayout.setOnPagerSelectedListener(new ViewPagerToImageCarousel.OnPagerSelectedListener() {
            @Override
            public void onPagerSelected(int pos) {
                // Keeps the dots in step with the banner: the page position the banner reports
                // becomes the indicator's current index.
                mBannerIndexIndicator.setCurrentIndex(pos);
            }
        });

        mIOSDaiChongText.setOnClickListener(this);
        mZhaoDaiLianText.setOnClickListener(this);
        mZhaoPeiWanText.setOnClickListener(this);
        mMaiHaoText.setOnClickListener(this);

        mTvNotice = findViewById(R.id.layout_market_header_view_notice_text);
    }

    public void setAdBean(ArrayList<MarkeyAd> ads) {
        // The indicator gets one entry per ad and is set before the banner receives the list.
        mBannerIndexIndicator.setIndicator(ads.size(), 5.0F, 4.0F);
        mBannerLayout.setVideoNewsPaperBean(ads);
    }

    public void setDealMessage(final ArrayList<DealCarouselBean> dealCarouselBeans) {

        // A null list changes nothing, so the previous ticker items and click listener stay.
        if (dealCarouselBeans != null) {
            List<String> dealroots = new ArrayList<>();
            for (DealCarouselBean bean : dealCarouselBeans) {
                // One line per bean, in list order, so a ticker position is also an index into
                // dealCarouselBeans.
                dealroots.add("{" + bean.buyer_account + "} 购买了{" + bean.title + "} ");
            }

            mTvNotice.startWithList(dealroots);

            mTvNotice.setOnItemClickListener(new ViewFlipperText.OnItemClickListener() {
                @Override
                public void onItemClick(int position, TextView view) {
                    // Uses the list captured by this call, so a later call replaces both the items
                    // and this lookup.
                    ActivityLauncher.openMarketDealDetail(getContext(), dealCarouselBeans.get(position).id);
                }
            });
        }
    }
}
