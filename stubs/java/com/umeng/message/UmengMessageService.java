// Stand-in for the Umeng push SDK's message service (not served by any registry here): an
// IntentService that hands every intent it is started with to onMessage(Context, Intent) on its
// worker thread, as the SDK does with the push payload (extra "body").
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    /** Called on the service's worker thread with the intent the service was started with. */
    public abstract void onMessage(Context context, Intent intent);

    // Public so a host can also deliver an intent synchronously on the calling thread.
    @Override
    public void onHandleIntent(Intent intent) {
        onMessage(this, intent);
    }
}
