/*
 * Covers the message list backed by LitePal's JPushMessage table. It checks opening the list by
 * page name from a MainActivity launch intent, newest-first order, read marking, live arrival of
 * new pushes, and deletion by long press and by the clear-all menu. Messages enter through the
 * receiver test's push and message helpers. confirm and longPressFirstRow serve the deletion
 * tests; the last of these checks that a confirm after a new push keeps the new message.
 */
package com.sysavik.speed.activities.user;

import static com.sysavik.speed.activities.search.SearchActivityTest.tap;
import static com.sysavik.speed.activities.search.SearchActivityTest.texts;
import static com.sysavik.speed.receiver.JPushMyMessageReceiverTest.message;
import static com.sysavik.speed.receiver.JPushMyMessageReceiverTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.sysavik.speed.BackendTest;
import com.sysavik.speed.R;
import com.sysavik.speed.activities.MainActivity;
import com.sysavik.speed.bean.table.JPushMessage;
import com.sysavik.speed.utils.CommonHelper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyMessageListActivityTest extends BackendTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clicks the confirm button of the most recently shown dialog, so it must come after the step
     * that opened the delete dialog.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_floating_permission_dialog_confirm).performClick();
    }

    @Test
    public void aPageNamedInTheLaunchIntentOpensTheMessagesNewestFirst() throws Exception {
        push(message("1", "all", 1000));
        push(message("2", "all", 2000));
        // Message 3 is addressed to "1002" rather than "all" and is absent from the expected rows
        // below.
        push(message("3", "1002", 3000));
        // page_params carries one value of each kind. The assertions show each one arrives as the
        // matching extra type: 5 as int, 3000000000 (beyond int range) as long, 1.5 as double, the
        // string "true" as boolean, and "x" as string.
        Intent launch = new Intent(app, MainActivity.class).putExtra("from", 1)
                .putExtra("page_name", MyMessageListActivity.class.getName())
                .putExtra("page_params", "{\"n\":5,\"big\":3000000000,\"r\":1.5,\"on\":\"true\",\"s\":\"x\"}");
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(MyMessageListActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(5, page.getIntExtra("n", 0));
        assertEquals(3000000000L, page.getLongExtra("big", 0));
        assertEquals(1.5, page.getDoubleExtra("r", 0), 0);
        assertTrue(page.getBooleanExtra("on", false));
        assertEquals("x", page.getStringExtra("s"));

        MyMessageListActivity list = Robolectric.buildActivity(MyMessageListActivity.class, page).setup().get();
        View rows = list.findViewById(R.id.activity_my_information_recyclerview);
        // Each row yields three texts: title, status label and formatted time. Timestamp 2000
        // sorts above 1000, so the newest message comes first.
        assertEquals(Arrays.asList("消息2", "最新", CommonHelper.formatTimeSecond(2000), "消息1", "最新",
                CommonHelper.formatTimeSecond(1000)), texts(rows));

        tap(rows, "消息2");
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(MyMessageDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra(MyMessageDetailsActivity.EXTRA_MESSAGE_ACTIVITY_ID));
        // After the tap, the row's status label becomes the read label, and the stored isRead
        // value for message 2 becomes 1.
        waitFor(() -> texts(rows).get(1).equals("已阅读"));
        assertEquals(1, DataSupport.where("mationId = ?", "2").find(JPushMessage.class).get(0).getIsRead());

        // A push that arrives while the list is open must appear at the top without reopening the
        // screen.
        push(message("4", "all", 4000));
        waitFor(() -> texts(rows).get(0).equals("消息4"));
    }

    @Test
    public void aLongPressDeletesOneMessageAndTheMenuDeletesAll() throws Exception {
        push(message("1", "all", 1000));
        push(message("2", "all", 2000));
        MyMessageListActivity list = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
        View rows = list.findViewById(R.id.activity_my_information_recyclerview);

        // A long press (held past the timeout, then released) asks to delete and opens nothing.
        longPressFirstRow(rows);
        confirm();
        waitFor(() -> texts(rows).get(0).equals("消息1"));
        // Deleting the top row, message 2, leaves exactly one row in the table.
        assertEquals(1, DataSupport.order("id").find(JPushMessage.class).size());
        // No started activity shows that releasing the long press did not also count as a tap that
        // opens the detail.
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        tap(list.getWindow().getDecorView(), "全部清除");
        confirm();
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("暂无消息"));
        assertTrue(DataSupport.order("id").find(JPushMessage.class).isEmpty());
    }

    /** Holds the first row past the long-press timeout, then releases it. */
    private void longPressFirstRow(View rows) {
        View row = ((RecyclerView) rows).getChildAt(0);
        // The down event at (10, 10) has down time 0. Idling the main looper for one second runs
        // the pending long-press callback, and the up event at time 1000 then ends the gesture.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMessageArrivingWhileTheDeleteDialogIsOpenIsKept() throws Exception {
        push(message("1", "all", 1000));
        MyMessageListActivity list = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
        View rows = list.findViewById(R.id.activity_my_information_recyclerview);
        longPressFirstRow(rows);

        // The new push arrives while the dialog is open and takes row 0, so the dialog must delete
        // the message that was long-pressed, not whatever now sits at position 0.
        push(message("2", "all", 2000));
        waitFor(() -> texts(rows).get(0).equals("消息2"));
        confirm();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming, only message 2 remains in the table and on screen.
        assertEquals("2", DataSupport.order("id").find(JPushMessage.class).get(0).getMationId());
        assertEquals("消息2", texts(rows).get(0));
    }
}
