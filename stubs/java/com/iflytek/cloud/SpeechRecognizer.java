// Stand-in for the iflytek MSC SDK's recognizer (not served by any registry here). No recognition
// engine runs: startListening only keeps the listener. The host delivers speech by taking the
// current recognizer (getRecognizer()) and calling its getListener()'s callbacks, e.g.
// onResult(new RecognizerResult(json), true) or onError(new SpeechError(10118)).
package com.iflytek.cloud;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final String TAG = "SpeechRecognizer";
    private static SpeechRecognizer instance;

    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;
    private boolean listening;

    private SpeechRecognizer() {
    }

    /** Returns the single recognizer, creating it if needed (as the SDK does). */
    public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        if (SpeechUtility.getUtility() == null) {
            Log.w(TAG, "createRecognizer before SpeechUtility.createUtility");
        }
        if (instance == null) {
            instance = new SpeechRecognizer();
        }
        if (initListener != null) {
            initListener.onInit(0);
        }
        return instance;
    }

    /** Stand-in only: the current recognizer, or null if none was created or it was destroyed. */
    public static synchronized SpeechRecognizer getRecognizer() {
        return instance;
    }

    /** Stand-in only: the listener of the current session; null after cancel/destroy. */
    public synchronized RecognizerListener getListener() {
        return listener;
    }

    /** A null value removes the key; PARAMS with null clears all parameters. */
    public synchronized boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public synchronized String getParameter(String key) {
        return params.get(key);
    }

    /** Starts a session; returns 0 (success). Results must be delivered by the host. */
    public synchronized int startListening(RecognizerListener recognizerListener) {
        listener = recognizerListener;
        listening = true;
        return 0;
    }

    /** Ends recording; results of the session may still be delivered to the listener. */
    public synchronized void stopListening() {
        listening = false;
    }

    /** Abandons the session: no further callbacks. */
    public synchronized void cancel() {
        listening = false;
        listener = null;
    }

    public synchronized boolean isListening() {
        return listening;
    }

    public boolean destroy() {
        synchronized (SpeechRecognizer.class) {
            cancel();
            if (instance == this) {
                instance = null;
            }
        }
        return true;
    }
}
