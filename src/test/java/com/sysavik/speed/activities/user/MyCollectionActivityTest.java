/*
 * Collects a market deal, reopens it from the My Collection list and uncollects it there. It then
 * runs the list's refresh by hand to check the empty state and that the spinner is stopped. The
 * texts passed to launched are ones the next screen is expected to show.
 */
package com.sysavik.speed.activities.user;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.ScreenTest;
import com.sysavik.speed.utils.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest extends ScreenTest {

    @Test
    public void myCollectionOpensTheDealAndARefreshAfterUncollectingEndsEmpty() throws Exception {
        login("demo", "123456");
        ActivityLauncher.openMarketDealDetail(app, "3");
        Activity deal = launched("收藏");
        deal.findViewById(R.id.activity_market_deal_detail_collect).performClick();
        // The collect button's label switches from 收藏 to 已收藏 once the collect request succeeds.
        shows(deal.getWindow().getDecorView(), "已收藏");

        ActivityLauncher.openUserCenter(app);
        launched().findViewById(R.id.activity_user_center_tv_my_collection).performClick();
        Activity mine = launched("首充号 6元", "￥ 6.00");
        row(mine.getWindow().getDecorView(), "首充号 6元").performClick();
        // Opened from the list, the deal shows as collected, so uncollecting it here removes it
        // from the list on the next reload.
        Activity again = launched("已收藏");
        again.findViewById(R.id.activity_market_deal_detail_collect).performClick();
        shows(again.getWindow().getDecorView(), "收藏");

        SwipeRefreshLayout refresh = mine.findViewById(R.id.activity_my_collection_swipe_container);
        // setRefreshing(true) imitates a user swipe. onRefresh is called directly on the activity,
        // which is its own listener, and the reload that comes back empty must both show the empty
        // text and clear the spinner.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) mine).onRefresh();
        shows(mine.getWindow().getDecorView(), "您还没有收藏");
        assertFalse(refresh.isRefreshing());
    }
}
