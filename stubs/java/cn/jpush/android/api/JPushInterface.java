// Stand-in for the JPush SDK (not served by any registry here): keeps the init state and the
// alias and logs; nothing connects to a push server. Custom messages reach the app as the
// broadcast ACTION_MESSAGE_RECEIVED with the payload in EXTRA_EXTRA, which a host may send itself.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPushInterface";
    private static boolean debugMode;
    private static volatile boolean initialized;
    private static volatile String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
        if (debugMode) {
            Log.d(TAG, "init (stand-in, no push connection)");
        }
    }

    /** Records the alias; the real SDK reports the result asynchronously to a JPush receiver. */
    public static void setAlias(Context context, int sequence, String newAlias) {
        if (!initialized) {
            Log.w(TAG, "setAlias before init");
        }
        alias = newAlias;
        Log.d(TAG, "setAlias seq=" + sequence + " alias=" + newAlias);
    }

    /** Stand-in only: the alias last set, or null. */
    public static String getCurrentAlias() {
        return alias;
    }

    /** Stand-in only: whether init was called. */
    public static boolean isInitialized() {
        return initialized;
    }
}
