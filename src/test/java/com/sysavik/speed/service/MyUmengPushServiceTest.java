package com.sysavik.speed.service;

import static com.sysavik.speed.BackendTest.waitFor;
import static com.sysavik.speed.activities.search.SearchActivityTest.texts;
import static com.sysavik.speed.receiver.JPushMyMessageReceiverTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.user.MyMessageListActivity;
import com.sysavik.speed.utils.FileCacheUtils;
import com.sysavik.speed.utils.PushMessageUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyUmengPushServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aUmengPushIsStoredCachedNotifiedAndListed() throws Exception {
        MyMessageListActivity list = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(app, MyUmengPushService.class)
                .putExtra("body", "{\"body\":{\"custom\":" + message("7", "all", 1000) + "}}");
        Robolectric.buildService(MyUmengPushService.class, intent).create().startCommand(0, 1);

        waitFor(() -> shadowOf(notifications).size() == 1);
        assertEquals("消息7", PushMessageUtils.getUserMessages().get(0).getMationTitle());
        assertTrue(new File(FileCacheUtils.getJsonCachePath(app, "7")).exists());
        waitFor(() -> texts(list.findViewById(R.id.activity_my_information_recyclerview)).contains("消息7"));
    }
}
