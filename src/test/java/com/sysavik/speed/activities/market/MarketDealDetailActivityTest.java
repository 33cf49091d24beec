/*
 * Opens a market deal by id and checks that its title, price, game, port, server, description and
 * seller contacts render. It then exercises the collect button: logged out, the button only starts
 * LoginActivity. Logged in, it changes to the collected label once the server answers and shows a
 * success toast. The label is polled because the change arrives asynchronously.
 */
package com.sysavik.speed.activities.market;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.ScreenTest;
import com.sysavik.speed.activities.user.LoginActivity;
import com.sysavik.speed.utils.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarketDealDetailActivityTest extends ScreenTest {

    @Test
    public void aDealShowsItsSellerAndIsCollectedOnceLoggedIn() throws Exception {
        ActivityLauncher.openMarketDealDetail(app, "1");
        Activity deal = launched("满级剑客账号", "￥ 888.00", "游戏 : 剑影江湖", "端口 : 官方", "区服 : 双线1服",
                "全身橙装，坐骑齐全", "QQ：10001，", "微信：seller_a", "收藏");
        TextView collect = deal.findViewById(R.id.activity_market_deal_detail_collect);

        collect.performClick();
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        login("demo", "123456");
        collect.performClick();
        waitFor(() -> collect.getText().toString().equals("已收藏"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }
}
