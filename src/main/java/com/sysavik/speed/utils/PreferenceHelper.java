/*
 * Wraps one SharedPreferences file with typed getters and two styles of writing. The file is
 * either the app's default preferences or a named private file, both opened through the
 * application context. put* calls stage values on one Editor that is created lazily and shared
 * across calls, and commit writes everything staged so far. save* puts a single value, commits it
 * straight away and then drops the Editor. Incoming change callbacks are passed to the
 * PreferenceChangeListener list only while notifyEnabled is true.
 */
package com.sysavik.speed.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sysavik.speed.application.SysaVikSpeedApplication;

import java.util.ArrayList;
import java.util.List;

public class PreferenceHelper implements SharedPreferences.OnSharedPreferenceChangeListener {

    private List<PreferenceHelper.PreferenceChangeListener> listeners = null;

    /**
     * Gate read by onSharedPreferenceChanged; it starts out false.
     */
    private boolean notifyEnabled = false;

    private SharedPreferences preferences = null;

    /**
     * The pending Editor; null means no put* call has happened since the last save*.
     */
    private SharedPreferences.Editor editor = null;

    public PreferenceHelper() {
        preferences = PreferenceManager.getDefaultSharedPreferences(SysaVikSpeedApplication.getAppContext());
        listeners = new ArrayList<PreferenceHelper.PreferenceChangeListener>();
    }

    public PreferenceHelper(String name) {
        preferences = SysaVikSpeedApplication.getAppContext().getSharedPreferences(name,
                Context.MODE_PRIVATE);
        listeners = new ArrayList<PreferenceHelper.PreferenceChangeListener>();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * commit keeps the Editor, so later put* calls keep adding to the same one. Calling commit
     * before any put* does nothing.
     */
    public void commit() {
        if (editor != null) {
            editor.commit();
        }
    }

    public void putLong(String key, long value) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putLong(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void putInt(String key, int value) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putInt(key, value);
    }

    /**
     * Because it shares the Editor, saveLong also commits every value staged earlier by put*.
     * Clearing the Editor afterwards makes the next put* start a fresh one.
     */
    public void saveLong(String key, long value) {
        putLong(key, value);
        editor.commit();
        editor = null;
    }

    public void putString(String key, String value) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putBoolean(key, value);
    }

    public void saveInt(String key, int value) {
        putInt(key, value);
        editor.commit();
        editor = null;
    }

    public void saveString(String key, String value) {
        putString(key, value);
        editor.commit();
        editor = null;
    }

    public void saveBoolean(String key, boolean value) {
        putBoolean(key, value);
        editor.commit();
        editor = null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (!notifyEnabled || listeners == null) {
            return;
        }
        // Walks the list from the end, so the most recently added listener is notified first.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            PreferenceHelper.PreferenceChangeListener listener = listeners.get(i);
            listener.onPreferenceChanged(sharedPreferences, key);
        }
    }

    public static interface PreferenceChangeListener {
        public abstract void onPreferenceChanged(SharedPreferences sharedPreferences, String key);
    }

}
