/*
 * Posts a system notification for one pushed message; tapping it opens MyMessageDetailsActivity
 * with the message id. getJPushNotifyId turns the message id into a number. noticeJPushMessage
 * uses that number both as the PendingIntent request code and as the id given to
 * NotificationManager.notify, so posting the same message again updates its existing notification
 * instead of adding one.
 */
package com.sysavik.speed.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.user.MyMessageDetailsActivity;

/**
 * 推送消息的系统通知
 */
public class NotificationIdUtil {

    private static final String CHANNEL_ID = "push_message";

    /** 每条消息固定的通知 id, so the same message replaces its own notification */
    public static int getJPushNotifyId(String mationId) {
        // A null id maps to 0, so every message without an id shares the same notification slot.
        return mationId == null ? 0 : mationId.hashCode();
    }

    /** 发出通知, 点击打开消息详情 */
    public static void noticeJPushMessage(Context context, String title, String des, int notifyId, String mationId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 a notification is not shown unless its channel is registered. Creating
        // a channel that already exists leaves it as it is, so doing this on every post is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent intent = new Intent(context, MyMessageDetailsActivity.class);
        // Needed when the context is not an Activity, because starting an activity from such a
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MyMessageDetailsActivity.EXTRA_MESSAGE_ACTIVITY_ID, mationId);
        // The request code keeps one PendingIntent per message, so each notification opens its own.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.icon_small)
                .setContentTitle(title)
                .setContentText(des)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        nm.notify(notifyId, builder.build());
    }
}
