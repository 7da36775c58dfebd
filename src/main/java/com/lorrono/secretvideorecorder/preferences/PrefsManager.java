/*
 * A process-wide holder for one private SharedPreferences file named after the app package,
 * separate from the default preferences file. init must run before any get or put, because prefs
 * is null until then. Later init calls are ignored, so the first context decides the file. The
 * typed getters and putters are thin wrappers, and each put is committed through apply.
 */
package com.lorrono.secretvideorecorder.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {
    public static final String URI_TREE_KEY = "KEY_URI_TREE";
    public static final String VIDEO_PATH_TREE_KEY = "KEY_VIDEO_PATH_TREE";

    private static PrefsManager instance = null;
    private SharedPreferences prefs = null;
    private boolean initialized = false;

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public void setPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public static PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }

    public static void init(Context context) {
        final PrefsManager prefsManager = getInstance();
        if (!prefsManager.isInitialized()) {
            // The flag is set first and checked above, so repeated init calls from different
            // components leave the first SharedPreferences in place.
            prefsManager.setInitialized(true);
            prefsManager.setPrefs(context.getSharedPreferences(
                    context.getPackageName(), Context.MODE_PRIVATE));
        }
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public float getFloat(String key, float def) {
        return prefs.getFloat(key, def);
    }

}
