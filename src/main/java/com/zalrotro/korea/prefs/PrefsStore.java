/*
 * Wraps the app's default SharedPreferences in one eagerly created instance. Typed reads pass
 * straight through, and a single generic write picks the typed put from the value's runtime class.
 */
package com.zalrotro.korea.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalrotro.korea.AppContextHolder;

public class PrefsStore {
    private SharedPreferences preferences;

    /**
     * Built when the class first loads, taking the context from AppContextHolder at that moment.
     */
    private static PrefsStore instance = new PrefsStore();
    private static final Object lock = new Object();

    private PrefsStore() {
        preferences = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext());
    }

    public static PrefsStore getInstance() {
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean putValue(String key, Object value) {
        // A static lock makes writers take turns, so each edit and commit finishes before the next
        // begins.
        synchronized (lock) {
            SharedPreferences.Editor editor = preferences.edit();

            // An Integer goes to putInt and a Long to putLong; null or any other type, such as
            // Double, adds nothing, so the commit leaves stored data unchanged.
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof String) {
                editor.putString(key, (String) value);
            }

            // commit writes to disk before returning, so the calling thread blocks until the value
            // is stored.
            editor.commit();
        }
        return true;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
