package com.zenvotor.svr.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.CamcorderProfile;
import android.preference.PreferenceManager;

import com.lorrono.secretvideorecorder.util.AppUtils;
import com.mediacoding.background.videorecorder.R;

/**
 * The recorder's settings, kept in the default shared preferences. The stored limits are one-shot
 * longs, 0 meaning none; stopRecording writes 0 back after each recording. Without a one-shot
 * duration limit, the user's Duration setting limits each recording.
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
     * In seconds: the one-shot limit when one is stored, else the Duration setting (in minutes)
     * times 60.
     */
    public static long getDurationLimit(Context context) {
        long limit = prefs(context).getLong("duration_limit", 0L);
        return limit != 0L ? limit : 60L * prefs(context).getInt("duration",
                context.getResources().getInteger(R.integer.default_duration));
    }

    public static void setDurationLimit(Context context, long limit) {
        prefs(context).edit().putLong("duration_limit", limit).apply();
    }

    /**
     * In bytes of the recording's output.
     */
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
