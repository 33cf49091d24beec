/*
 * Receives push messages, parses the JSON body into a JPushMessage and stores both the message and
 * its raw text. Then, on the main thread, it alerts the user and notifies listeners when the
 * message targets everyone or the stored user. Parsing and storage run on the calling thread under
 * a lock on the service instance. Vibration, the notification and the listener calls are posted to
 * the main looper.
 */
package com.sysavik.speed.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.sysavik.speed.bean.table.JPushMessage;
import com.sysavik.speed.manager.PushMessageManager;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.FileCacheUtils;
import com.sysavik.speed.utils.NotificationIdUtil;
import com.sysavik.speed.utils.PreferenceHelper;
import com.umeng.message.UmengMessageService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyUmengPushService extends UmengMessageService{
	/**
	 * The list is static, so every instance shares the same listeners, and notifyListeners walks
	 * it by index and skips null entries.
	 */
	private static List<PushListener> listeners = new ArrayList<>();

	public interface PushListener {
		void onPushMessage(JPushMessage message);
	}

	private static void notifyListeners(JPushMessage jPushMessage) {
		for (int i = 0; i < listeners.size(); i++) {
			PushListener pushListener = listeners.get(i);
			if (pushListener != null) {
				pushListener.onPushMessage(jPushMessage);
			}
		}
	}

	@Override
	public void onMessage(Context context, Intent intent) {
		synchronized (this) {
			if (intent != null) {
				JPushMessage jPushMessage = null;
				String body = intent.getStringExtra("body");

				if (!TextUtils.isEmpty(body)) {
					// Only text wrapped in braces is parsed, and any other body is ignored.
					if (body.trim().startsWith("{") && body.trim().endsWith("}")) {
						try {
							JSONObject jsonObject = new JSONObject(body);
							// If body or custom is missing, the chain throws and the catch absorbs
							// it, so jPushMessage stays null and nothing is saved.
							JSONObject customOb = jsonObject.optJSONObject("body").optJSONObject("custom");
							jPushMessage = new JPushMessage(customOb);
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (jPushMessage != null && !TextUtils.isEmpty(jPushMessage.getUserId())) {
							jPushMessage.save();
							FileCacheUtils.saveJsonCache(body, getApplicationContext(), jPushMessage.mationId);
							final JPushMessage pushMessage = jPushMessage;

							new Handler(getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									// A user id of all reaches every user, while a specific id
									// alerts only when it equals the saved user_id.
									if (pushMessage.getUserId().equals("all")
											|| new PreferenceHelper().getString("user_id", "").equals(pushMessage.getUserId())) {
										CommonHelper.startVibrator(getApplicationContext(), 250);
										NotificationIdUtil.noticeJPushMessage(getApplicationContext(), pushMessage.mationTitle, pushMessage.getMationDes(),
												NotificationIdUtil.getJPushNotifyId(pushMessage.getMationId()), pushMessage.mationId);
										notifyListeners(pushMessage);
										PushMessageManager.getInstance().dispatchReceiveMessage(pushMessage);
									}
								}
							});

						}
					}
				}
			}
		}
	}
}
