/*
 * A Robolectric test of the open-server tab in game detail, opened at tab index 1. A server that
 * has started shows as already open. A later one offers a reminder that needs a login. After login
 * the reminder is set and its button turns to cancel. The reminder then appears in the
 * my-reminders screen, opened by class name.
 */
package com.sysavik.speed.fragment.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.ScreenTest;
import com.sysavik.speed.activities.user.LoginActivity;
import com.sysavik.speed.utils.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class GameOpenServerFragmentTest extends ScreenTest {

    @Test
    public void theOpenServerTabListsTheServersAndSetsAReminder() throws Exception {
        ActivityLauncher.openGameDetailTab(app, null, "1", 1);
        Activity detail = launched("状态 : 双线128服(开服)", "状态 : 双线130服(开服)", "时间 : 10:00:00");
        View pager = detail.findViewById(R.id.fragment_viewpager);
        shows(row(pager, "状态 : 双线128服(开服)"), "已开服");
        // remind is kept across the login and is the same view tapped again afterwards.
        View remind = row(pager, "状态 : 双线130服(开服)").findViewById(R.id.item_button);

        remind.performClick();
        // The login screen starts later, so waitFor peeks without taking the intent, and
        // nextIntent then takes it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        login("demo", "123456");
        remind.performClick();
        waitFor(() -> "设置提醒成功".equals(ShadowToast.getTextOfLatestToast()));
        shows(row(pager, "状态 : 双线130服(开服)"), "取消");

        // Opened by class name with an empty extra. The screen lists the reminder under its title,
        // game and server.
        ActivityLauncher.openActivityByName(app, "com.sysavik.speed.activities.user.MySetRemindActivity", "");
        launched("我设置的提醒", "剑影江湖", "状态 : 双线130服(开服)");
    }
}
