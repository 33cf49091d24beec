/*
 * Creates reminders with ProtocolClickKaiFuKaiCeRemind, opens My Reminders by class name, and
 * removes the reminders one at a time in edit mode and then all at once through the clear-all
 * dialog. The second test rebinds a row to another reminder while its cancel is pending. It checks
 * that the reminder actually cancelled is the one removed. Both tests log in before posting
 * reminders.
 */
package com.sysavik.speed.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.ScreenTest;
import com.sysavik.speed.protocol.ProtocolClickKaiFuKaiCeRemind;
import com.sysavik.speed.utils.ActivityLauncher;
import com.sysavik.speed.widget.ItemKaiFuKaiCeLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MySetRemindActivityTest extends ScreenTest {

    @Test
    public void myRemindersAreRemovedOneByOneOrAllAtOnce() throws Exception {
        login("demo", "123456");
        // Three reminders are created before the screen opens, so the screen loads all three when
        // it starts.
        post(new ProtocolClickKaiFuKaiCeRemind(app, 1, "1", "8", "1", answered));
        post(new ProtocolClickKaiFuKaiCeRemind(app, 1, "2", "9", "1", answered));
        post(new ProtocolClickKaiFuKaiCeRemind(app, 1, "8", "5", "2", answered));
        // pushes and message tags open it by class name
        ActivityLauncher.openActivityByName(app, MySetRemindActivity.class.getName(), "");
        Activity reminders = launched("状态 : 双线130服(开服)", "状态 : 银河3区(开服)", "状态 : 删档测试(开测)");
        View list = reminders.findViewById(R.id.activity_my_set_reming_layout_recyclerview);

        withText(reminders.getWindow().getDecorView(), "编辑").performClick();
        // Idling the main looper for a second runs what the edit toggle posted, so each row's
        // clear icon is ready to click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(list, "状态 : 银河3区(开服)").findViewById(R.id.item_kaifukaice_layout_iv_clear).performClick();
        waitFor(() -> !texts(list).contains("状态 : 银河3区(开服)"));
        assertEquals("已取消提醒", ShadowToast.getTextOfLatestToast());

        reminders.findViewById(R.id.activity_my_set_reming_layout_clear_all).performClick();
        // One of the three reminders was already removed, so clear-all reports two cleared and the
        // empty text appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_floating_permission_dialog_opend).performClick();
        shows(reminders.getWindow().getDecorView(), "这里什么也没有~");
        assertEquals("已清空2条提醒", ShadowToast.getTextOfLatestToast());
        assertFalse(texts(list).contains("状态 : 双线130服(开服)"));
    }

    @Test
    public void aRowReboundWhileItsCancelIsPendingRemovesTheCancelledReminder() throws Exception {
        login("demo", "123456");
        post(new ProtocolClickKaiFuKaiCeRemind(app, 1, "1", "8", "1", answered));
        post(new ProtocolClickKaiFuKaiCeRemind(app, 1, "2", "9", "1", answered));
        ActivityLauncher.openActivityByName(app, MySetRemindActivity.class.getName(), "");
        Activity reminders = launched("状态 : 双线130服(开服)", "状态 : 银河3区(开服)");
        View list = reminders.findViewById(R.id.activity_my_set_reming_layout_recyclerview);

        withText(reminders.getWindow().getDecorView(), "编辑").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ItemKaiFuKaiCeLayout cancelled = (ItemKaiFuKaiCeLayout) row(list, "状态 : 银河3区(开服)");
        ItemKaiFuKaiCeLayout other = (ItemKaiFuKaiCeLayout) row(list, "状态 : 双线130服(开服)");
        cancelled.findViewById(R.id.item_kaifukaice_layout_iv_clear).performClick();
        // the list reuses the row for the other reminder before the answer comes
        cancelled.setData(ReflectionHelpers.getField(other, "mBean"), false);
        waitFor(() -> !texts(list).contains("状态 : 银河3区(开服)"));
        assertTrue(texts(list).contains("状态 : 双线130服(开服)"));
    }
}
