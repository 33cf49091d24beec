/*
 * Logs in, then opens the server and test table through MainActivity's page_name routing and
 * checks three views in turn: today's hour tabs, the next day's tests and the "更多" list of all
 * entries to come. Setting the reminder on a test row is expected to turn that row's button to
 * "取消". The same row in the "更多" view must show that state too, so the reminder state carries
 * across views. The h1200dp height gives the lists room to lay out more rows at once.
 */
package com.sysavik.speed.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.ScreenTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class KaiFuKaiCeActivityTest extends ScreenTest {

    @Test
    public void theTableListsTodaysServersByHourTomorrowsTestsAndAllToComeWithTheReminderSet() throws Exception {
        login("demo", "123456");
        // pushes and message tags open it by class name
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("from", 1)
                .putExtra("page_name", KaiFuKaiCeActivity.class.getName())).setup();
        Activity table = launched("开服表", "0:00", "23:00");
        View page = table.getWindow().getDecorView();
        // an hour tab is chosen half a second after the hours came
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        withText(page, "23:00").performClick();
        shows(page, "三国霸业");

        withText(page, "明日开测").performClick();
        shows(page, "10:00", "14:00", "20:00");
        // Lets the delayed main-looper work run again before the test row's status text is looked
        // for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shows(page, "状态 : 删档测试(开测)");
        View test = row(page, "状态 : 删档测试(开测)");
        // The reminder button is looked up inside the row that shows the test status, so the tap
        // hits that row's button and not another row's.
        test.findViewById(R.id.item_kaifukaice_fragment_layout_remind_btn).performClick();
        shows(test, "取消");

        withText(page, "更多").performClick();
        View more = table.findViewById(R.id.fragment_kfkc_more_root);
        shows(more, "状态 : 双线130服(开服)", "状态 : 银河3区(开服)", "状态 : 删档测试(开测)");
        shows(row(more, "状态 : 删档测试(开测)"), "取消");
    }
}
