/*
 * Shows toasts through one Toast object that is reused for every message. The same text is not
 * shown again within two seconds. All methods are synchronized on the class, so the shared toast,
 * text and time change together.
 */
package com.sysavik.speed.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/***
 * Toast辅助类
 */
public class ToastHelper {
    /**
     * The last text shown and when it was shown, used by showToast to drop quick repeats.
     */
    private static String lastMessage;
    private static long lastShowTime;

    public static synchronized void showShort(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    private static Toast toast;

    public static synchronized void showToast(Context context, String message, int duration) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (toast != null) {
            // lastMessage is always set once the toast exists, so it is not null here. For
            // example, "saved" at 0 ms is shown, a second "saved" at 1500 ms is skipped, and one
            // at 2100 ms is shown.
            if (lastMessage.equals(message) && (System.currentTimeMillis() - lastShowTime) < 2 * 1000) {
                return;
            }
            toast.setText(message);
            toast.setDuration(duration);
        } else {
            // The application context is used so that the cached Toast does not hold on to the
            // caller's Activity.
            toast = Toast.makeText(context.getApplicationContext(), message, duration);
        }
        lastMessage = message;
        toast.show();
        // The time is recorded after show, so the two-second window counts from the latest
        // display.
        lastShowTime = System.currentTimeMillis();
    }

    public static synchronized void showLong(Context context, String message) {
        showToast(context, message, Toast.LENGTH_LONG);
    }
}
