package com.lorrono.secretvideorecorder.drive;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The Drive account's local state.
 */
public class DriveService {

    /**
     * Forgets which videos were uploaded, so the next account gets every video.
     */
    public static void logout(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(UploadTask.UPLOADED_KEY).apply();
    }
}
