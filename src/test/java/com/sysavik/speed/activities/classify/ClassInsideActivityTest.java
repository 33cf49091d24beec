/*
 * Opens ClassInsideActivity by class name with a JSON argument of list type and title. It checks
 * that list type 4 shows its games, and that a refresh that fails still ends the spinner.
 */
package com.sysavik.speed.activities.classify;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.ScreenTest;
import com.sysavik.speed.config.Config;
import com.sysavik.speed.utils.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassInsideActivityTest extends ScreenTest {

    @Test
    public void thePresidentsPicksComeFromTheirOwnList() throws Exception {
        // pushes and message tags open it by class name; recommendation list 4 holds other games
        ActivityLauncher.openActivityByName(app, ClassInsideActivity.class.getName(),
                "{\"extra_type\":4,\"extra_title\":\"会长推荐\"}");
        launched("会长推荐", "龙之谷传说", "三国霸业", "仙侠问道");
    }

    @Test
    public void aFailedPullToRefreshStopsTheSpinner() throws Exception {
        ActivityLauncher.openActivityByName(app, ClassInsideActivity.class.getName(),
                "{\"extra_type\":4,\"extra_title\":\"精品推荐\"}");
        Activity list = launched("星际舰队", "足球经理");
        SwipeRefreshLayout swipe = list.findViewById(R.id.activity_gamelist_swipe);
        // Pointing the static Config.BASE_URL at an extra path on the server makes the refresh
        // request fail; the wait passes only if that failure path turns refreshing off.
        Config.BASE_URL = server.getBaseUrl() + "/gone";
        swipe.setRefreshing(true);
        ((ClassInsideActivity) list).onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }
}
