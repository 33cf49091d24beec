/*
 * Feeds JPush custom-message broadcasts to the app and checks what is stored in the LitePal table,
 * which notifications are posted and the vibration triggered. The static message and push helpers
 * are shared with other tests. Push idles the main looper, so the receiver has finished before the
 * caller asserts.
 */
package com.sysavik.speed.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import com.sysavik.speed.bean.table.JPushMessage;
import com.sysavik.speed.utils.NotificationIdUtil;
import com.sysavik.speed.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JPushMyMessageReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** A JPush custom message as its payload names the fields of JPushMessage. */
    public static String message(String id, String userId, long time) {
        // Builds the JSON by concatenation, so ids and user ids must not contain quotes; time is
        // written unquoted as a number.
        return "{\"mationId\":\"" + id + "\",\"mationTitle\":\"消息" + id + "\",\"mationDes\":\"说明" + id
                + "\",\"mationTime\":" + time + ",\"userId\":\"" + userId + "\"}";
    }

    /** Delivers a payload as the JPush SDK does. */
    public static void push(String payload) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", payload));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMessageForEveryoneIsStoredWithAVibrationAndANotification() {
        push(message("1", "all", 1556668800));

        // Reads the first row by id, the only one this test stores.
        JPushMessage stored = DataSupport.order("id").find(JPushMessage.class).get(0);
        assertEquals("消息1", stored.getMationTitle());
        assertEquals(0, stored.getIsRead());
        Notification shown = shadowOf(notifications).getNotification(NotificationIdUtil.getJPushNotifyId("1"));
        assertEquals("消息1", shadowOf(shown).getContentTitle());
        assertEquals("说明1", shadowOf(shown).getContentText());
        // A 250 ms vibration accompanies a message addressed to everyone.
        assertEquals(250, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void onlyMessagesForEveryoneOrTheSignedInUserAreShown() {
        PreferenceHelper prefs = new PreferenceHelper();
        // Signs user 1001 in through preferences before any push, so user matching compares
        // against this id.
        prefs.putString("user_id", "1001");
        prefs.commit();
        push(message("2", "1002", 1000));
        push(message("3", "", 1000));
        // A non-JSON payload adds neither a row nor a notification.
        push("not a message");
        assertEquals(0, shadowOf(notifications).size());
        // Another user's message is kept; one without a user is dropped.
        assertEquals(1, DataSupport.order("id").find(JPushMessage.class).size());

        // A message addressed to the signed-in user is the first to reach the notification
        // manager.
        push(message("4", "1001", 1000));
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(shadowOf(notifications).getNotification(NotificationIdUtil.getJPushNotifyId("4")) != null);
    }
}
