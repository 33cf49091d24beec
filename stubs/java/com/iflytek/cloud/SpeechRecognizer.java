// Stand-in for the iflytek MSC SDK's recognizer (not served by any registry here). No recognition
// engine runs: startListening only keeps the listener. The host delivers speech by taking the
// current recognizer (getRecognizer()) and calling its getListener()'s callbacks, e.g.
// onResult(new RecognizerResult(json), true) or onError(new SpeechError(10118)).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {
    private static SpeechRecognizer instance;

    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    /** Returns the single recognizer, creating it if needed (as the SDK does). */
    public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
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

    /** No engine runs here, so the parameters have nothing to configure. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    /** Starts a session; returns 0 (success). Results must be delivered by the host. */
    public synchronized int startListening(RecognizerListener recognizerListener) {
        listener = recognizerListener;
        return 0;
    }

    /** Ends recording; results of the session may still be delivered to the listener. */
    public synchronized void stopListening() {
    }

    /** Abandons the session: no further callbacks. */
    public synchronized void cancel() {
        listener = null;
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
