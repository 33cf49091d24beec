/*
 * Handles JPush custom-message broadcasts. The extra payload is parsed into a JPushMessage and
 * saved. When the message is meant for everyone or for the signed-in user, it triggers a vibration
 * and a notification and is dispatched through PushMessageManager. Other actions are ignored. Any
 * exception, including one from a null extras bundle, is caught and only printed.
 */
package com.sysavik.speed.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.table.JPushMessage;
import com.sysavik.speed.manager.PushMessageManager;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.NotificationIdUtil;
import com.sysavik.speed.utils.PreferenceHelper;

import org.json.JSONObject;

public class JPushMyMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                JPushMessage tmpMessage = null;
                String responseString = bundle.getString("cn.jpush.android.EXTRA");
                if (!TextUtils.isEmpty(responseString)) {
                    // Only text that starts with "{" and ends with "}" after trimming is parsed;
                    // anything else is dropped silently.
                    if (responseString.trim().startsWith("{") && responseString.trim().endsWith("}")) {

                        // A parse failure leaves tmpMessage null, which the next check treats as
                        // no message.
                        try {
                            JSONObject jsonObj = new JSONObject(responseString);
                            tmpMessage = new JPushMessage(jsonObj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A message is saved whenever it has a user id, even when it is not for
                        // the current user; only the alerting steps below depend on the match.
                        if (tmpMessage != null && !TextUtils.isEmpty(tmpMessage.getUserId())) {
                            tmpMessage.save();
                            PreferenceHelper preHelper = new PreferenceHelper();
                            String curUserId = preHelper.getString("user_id", "");
                            // The match compares against the "user_id" preference, which defaults
                            // to an empty string, so with no stored id only messages addressed to
                            // "all" alert.
                            if (tmpMessage.getUserId().equals("all") || curUserId.equals(tmpMessage.getUserId())) {
                                CommonHelper.startVibrator(SysaVikSpeedApplication.getAppContext(), 250);
                                // The notification id is derived from the message id through
                                // NotificationIdUtil, and the application context is used instead
                                // of the broadcast's context.
                                NotificationIdUtil.noticeJPushMessage(SysaVikSpeedApplication.getAppContext(), tmpMessage.mationTitle, tmpMessage.getMationDes(),
                                        NotificationIdUtil.getJPushNotifyId(tmpMessage.getMationId()),
                                        tmpMessage.mationId);
                                PushMessageManager.getInstance()
                                        .dispatchReceiveMessage(tmpMessage);
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
