// Stand-in for the JPush SDK (not served by any registry here): keeps the init state and the
// alias and logs; nothing connects to a push server. Custom messages reach the app as the
// broadcast "cn.jpush.android.intent.MESSAGE_RECEIVED" with the payload in the extra
// "cn.jpush.android.EXTRA", which a host may send itself.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    /** Records the alias; the real SDK reports the result asynchronously to a JPush receiver. */
    public static void setAlias(Context context, int sequence, String alias) {
        if (!initialized) {
            Log.w(TAG, "setAlias before init");
        }
        Log.d(TAG, "setAlias seq=" + sequence + " alias=" + alias);
    }
}
