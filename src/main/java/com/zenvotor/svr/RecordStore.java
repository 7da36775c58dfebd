package com.zenvotor.svr;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import com.lorrono.secretvideorecorder.util.AppUtils;
import com.zenvotor.svr.model.RecordingInfo;

/**
 * Registers finished recordings in the platform media store, where the list of videos reads them.
 */
public class RecordStore {

    private final Context context;

    private RecordStore(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The store keeps no state but the application context, so each call gets a fresh one.
     */
    public static RecordStore getInstance(Context context) {
        return new RecordStore(context);
    }

    public void save(RecordingInfo info) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, AppUtils.stripExtension(info.fileName));
        values.put(MediaStore.Video.Media.DISPLAY_NAME, info.fileName);
        values.put(MediaStore.Video.Media.DATA, info.filePath);
        values.put(MediaStore.Video.Media.DURATION, info.duration * 1000L);
        values.put(MediaStore.Video.Media.DATE_TAKEN, info.startTime);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
