/*
 * Top block of the home page: an ad banner with a page indicator, a notice line that opens a game
 * detail, and two LayoutHomeFragmentGameLayout sections. onFinishInflate looks up the children,
 * clears their title icons, hides their "more" links, links banner page changes to the indicator
 * and registers for activity destruction. setDatas then fills everything in one pass. Before each
 * section is handed its data with type 18 or 19, it is given the entry at index 0 or 1 of its own
 * ad list as its single ad image.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.AdBean;
import com.sysavik.speed.bean.HomeNoticeBean;
import com.sysavik.speed.bean.ListAndAdBean;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.observer.ActivityDestroyManager;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.view.ViewPagerToImageCarousel;

import java.util.List;

public class LayoutHomeFragmentHeadLayout extends LinearLayout implements View.OnClickListener, ActivityDestroyManager.ActivityDestroyListener {

    private BannerIndexIndicator mBannerIndexIndicator;
    private AdBannerLayout mBannerLayout;
    private TextView mTvNotice;
    private LayoutHomeFragmentGameLayout mLayoutOne;
    private LayoutHomeFragmentGameLayout mLayoutTwo;
    /**
     * Kept from setDatas so that a notice click can read its game id.
     */
    private HomeNoticeBean mHomeNoticeBean;

    public LayoutHomeFragmentHeadLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onActivityDestory() {
        // Only unregisters this view. The child sections unregister and clear their own references
        // through their own registration.
        ActivityDestroyManager.getInstance().unregister(getContext(), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_home_fragment_head_layout_notice:
                //点击跳转到游戏详情
                if (mHomeNoticeBean != null && mHomeNoticeBean.gameId != null
                        && !mHomeNoticeBean.gameId.isEmpty() && !mHomeNoticeBean.gameId.equals("null")) {
                    ActivityLauncher.openGameDetail(getContext(),(GameDetailDeliverBean)null,mHomeNoticeBean.gameId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mLayoutOne = findViewById(R.id.fragment_home_game_one);
        mLayoutOne.setTextDrawables(0);
        mLayoutOne.setMoreVisibility(GONE);
        mLayoutTwo = findViewById(R.id.fragment_home_game_two);
        mLayoutTwo.setTextDrawables(0);
        // The second section's extra view is made visible, while the first section's is left as
        // inflated.
        mLayoutTwo.mView.setVisibility(VISIBLE);
        mLayoutTwo.setMoreVisibility(GONE);
        mBannerLayout = findViewById(R.id.fragment_home_activity_ad_banner);
        mBannerLayout.setImageRatio(2, 1);
        mBannerIndexIndicator = findViewById(R.id.fragment_home_activity_ad_indicator);

        // Keeps the indicator in step with the banner: each page selection moves the indicator to
        // that position.
        mBannerLayout.setOnPagerSelectedListener(new ViewPagerToImageCarousel.OnPagerSelectedListener() {
            @Override
            public void onPagerSelected(int position) {
                mBannerIndexIndicator.setCurrentIndex

                        (position);
            }
        });
        mTvNotice = findViewById(R.id.layout_home_fragment_head_layout_notice);
        mTvNotice.setOnClickListener(this);

        // Registration comes last in onFinishInflate, after all children have been found and
        // wired.
        ActivityDestroyManager.getInstance().register(getContext(), this);
    }

    public void setDatas(List<AdBean.AdBeanGame> adBeanList, ListAndAdBean mHomeItemBeanOne, ListAndAdBean mHomeItemBeanTwo, HomeNoticeBean homeNoticeBean) {
        mHomeNoticeBean = homeNoticeBean;
        // The notice text is fixed, and homeNoticeBean only supplies the click target.
        mTvNotice.setText("Hi，我是海游助手。你来呀。");

        // The indicator is sized to the number of banner ads, and the same list is then given to
        // the banner.
        mBannerIndexIndicator.setIndicator(adBeanList.size(), 5, 4);
        mBannerLayout.setVideoNewsPaperBean(adBeanList);
        if (mHomeItemBeanOne == null) {
            mLayoutOne.setVisibility(GONE);
        } else {
            mLayoutOne.setVisibility(VISIBLE);
            // The first entry is copied into the section's ad image and game id only when the list
            // holds more than one entry. With zero or one entry, the existing values in mAdData
            // are kept.
            if(mHomeItemBeanOne.mAdData.mArrayBean.size()>1) {
                mHomeItemBeanOne.mAdData.img = mHomeItemBeanOne.mAdData.mArrayBean.get(0).img;
                mHomeItemBeanOne.mAdData.gameId = mHomeItemBeanOne.mAdData.mArrayBean.get(0).relation_id;
            }
            mLayoutOne.setData(mHomeItemBeanOne, 18);
        }
        if (mHomeItemBeanTwo == null) {
            mLayoutTwo.setVisibility(GONE);
        } else {
            mLayoutTwo.setVisibility(VISIBLE);
            // Same rule as the first section, but it takes the entry at index 1, so each section
            // uses a different position of its list.
            if(mHomeItemBeanTwo.mAdData.mArrayBean.size()>1) {
                mHomeItemBeanTwo.mAdData.img = mHomeItemBeanTwo.mAdData.mArrayBean.get(1).img;
                mHomeItemBeanTwo.mAdData.gameId = mHomeItemBeanTwo.mAdData.mArrayBean.get(1).relation_id;
            }
            // Type 19 makes the child show its fixed "大家都在玩" heading instead of the server title.
            mLayoutTwo.setData(mHomeItemBeanTwo, 19);
        }

    }
}
