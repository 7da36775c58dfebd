package com.zenvotor.svr;

import android.app.Application;
import android.content.Context;

import com.lorrono.secretvideorecorder.preferences.PrefsManager;

/**
 * Holds the process-wide recording flag and the application context, and initializes
 * PrefsManager at start.
 */
public class MyApplication extends Application {

    /**
     * True while CameraRecordingService is recording.
     */
    public static boolean isRecording;

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        PrefsManager.init(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The document tree URI chosen for recordings, or null when none is stored.
     */
    public static String getSavedUri() {
        return PrefsManager.getInstance().getString(PrefsManager.URI_TREE_KEY, null);
    }
}
