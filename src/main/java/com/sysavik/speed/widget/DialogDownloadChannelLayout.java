/*
 * Lays out a dialog's download channels as pages of nine in a ViewPager, with a dot indicator
 * underneath. The game itself is appended as one extra entry after the channels. onFinishInflate
 * looks up the pager and indicator, so it must run before setDownloadGameNeedBean, which splits
 * the data, builds the adapter and links page changes to the indicator.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.DownloadChannelPagerAdapter;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.view.CustomViewPager;

import java.util.ArrayList;

public class DialogDownloadChannelLayout extends RelativeLayout {

    private CustomViewPager mCustomViewPager;
    private BannerIndexIndicator mBannerIndexIndicator;
    private DownloadChannelPagerAdapter mGameChannelPagerAdapter;

    public DialogDownloadChannelLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mCustomViewPager = findViewById(R.id.fragment_viewpager);
        mBannerIndexIndicator = findViewById(R.id.fragment_download_channel_indicator);
        // The indicator styling is fixed once here; setDownloadGameNeedBean later supplies only
        // the colours and the page count.
        mBannerIndexIndicator.setSelectedPointMultiple(1.3f);
        mBannerIndexIndicator.setNormalPointStroke(false);
    }

    /**
     * Rebuilds the pages and the indicator on every call, replacing any earlier adapter; the close
     * listener is handed to the adapter unchanged.
     */
    public void setDownloadGameNeedBean(ArrayList<DownloadGameNeedChannelBean> data, String gameId, String gameName, GameChannelPagerLayout.OnCloseListener listener) {
        // One is added because the game's own entry follows the last channel, so it needs a slot
        // of its own.
        int size = data.size() + 1;
        int page;
        // This is a ceiling division by nine: 8 channels give size 9 and one page, while 10
        // channels give size 11 and two pages.
        if ((size % 9) == 0) {
            page = size / 9;
        } else {
            page = (size / 9) + 1;
        }

        ArrayList<ArrayList<DownloadGameNeedChannelBean>> alls = new ArrayList<>();
        for (int i = 0; i < page; i++) {
            ArrayList<DownloadGameNeedChannelBean> alBeen = new ArrayList<>();
            for (int j = 0; j < 9; j++) {
                // This is the absolute position across all pages; page 1 (i = 1) covers indices 9
                // to 17.
                int index = i * 9 + j;
                if (index < data.size()) {
                    alBeen.add(data.get(index));
                } else if (index == data.size()) {

                    DownloadGameNeedChannelBean downloadGameNeedChannelBean = new DownloadGameNeedChannelBean();
                    downloadGameNeedChannelBean.gameId = gameId;
                    downloadGameNeedChannelBean.gameName = gameName;
                    downloadGameNeedChannelBean.pkgName = "pkgName";
                    alBeen.add(downloadGameNeedChannelBean);

                } else if (page > 1) {
                    DownloadGameNeedChannelBean downloadGameNeedChannelBean = new DownloadGameNeedChannelBean();
                    alBeen.add(downloadGameNeedChannelBean);
                }
            }
            alls.add(alBeen);
        }

        // 指示器
        mBannerIndexIndicator.setVisibility(page <= 1 ? GONE : VISIBLE);
        mBannerIndexIndicator.setIndicator(Color.parseColor("#D5D5D5"), Color.parseColor("#34CA70"), page, 5.0f, 6.0f);

        //设置viewpager
        mGameChannelPagerAdapter = new DownloadChannelPagerAdapter(getContext(), alls, listener);
        mCustomViewPager.setAdapter(mGameChannelPagerAdapter);

        // 设置滚动监听
        mCustomViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot in step with the page the user swiped to.
                mBannerIndexIndicator.setCurrentIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
