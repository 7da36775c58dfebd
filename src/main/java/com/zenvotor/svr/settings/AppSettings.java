package com.zenvotor.svr.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.CamcorderProfile;
import android.preference.PreferenceManager;

import com.lorrono.secretvideorecorder.util.AppUtils;

/**
 * The recorder's settings, kept in the default shared preferences. Limits are longs, 0 meaning
 * none.
 */
public class AppSettings {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The same "havePreview" preference that RecordingService reads.
     */
    public static boolean isPreviewEnabled(Context context) {
        return prefs(context).getBoolean("havePreview", true);
    }

    /**
     * 0 is half the display, 1 three fifths, 2 four fifths, any other level the full display.
     */
    public static int getPreviewSizeLevel(Context context) {
        return prefs(context).getInt("preview_size_level", 0);
    }

    public static int getMaxVideoHeight(Context context) {
        return prefs(context).getInt("max_video_height", 1080);
    }

    /**
     * Video width over height.
     */
    public static float getAspectRatio(Context context) {
        return prefs(context).getFloat("aspect_ratio", 16f / 9f);
    }

    public static int getCameraIndex(Context context) {
        return prefs(context).getInt("camera_index", 0);
    }

    public static boolean isAudioMuted(Context context) {
        return prefs(context).getBoolean("mute_audio", false);
    }

    public static int getVideoQuality(Context context) {
        return prefs(context).getInt("video_quality", CamcorderProfile.QUALITY_HIGH);
    }

    /**
     * In bytes.
     */
    public static long getMaxFileSize(Context context) {
        return prefs(context).getLong("max_file_size", 0L);
    }

    public static String getSaveDirectory(Context context) {
        return AppUtils.getVideoDirectory(context).getPath();
    }

    /**
     * In seconds.
     */
    public static long getDurationLimit(Context context) {
        return prefs(context).getLong("duration_limit", 0L);
    }

    public static void setDurationLimit(Context context, long limit) {
        prefs(context).edit().putLong("duration_limit", limit).apply();
    }

    public static long getSizeLimit(Context context) {
        return prefs(context).getLong("size_limit", 0L);
    }

    public static void setSizeLimit(Context context, long limit) {
        prefs(context).edit().putLong("size_limit", limit).apply();
    }

    public static void setStoredTime(Context context, long time) {
        prefs(context).edit().putLong("stored_time", time).apply();
    }
}
