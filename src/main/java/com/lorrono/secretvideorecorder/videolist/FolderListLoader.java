package com.lorrono.secretvideorecorder.videolist;

import android.content.Context;
import android.database.Cursor;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import com.lorrono.secretvideorecorder.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Loads the media store's videos under the video directory, newest first, and groups them: by
 * day when byDate, else by the name of the folder that holds them, in name order.
 */
public class FolderListLoader extends AsyncTask<Void, Void, List<FolderItem>> {

    public interface LoadCallback {
        void onLoadFinished(List<FolderItem> list);
    }

    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_TAKEN};

    private final Context context;
    private final boolean byDate;
    private LoadCallback loadCallback;

    public FolderListLoader(Context context, boolean byDate) {
        this.context = context.getApplicationContext();
        this.byDate = byDate;
    }

    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    protected List<FolderItem> doInBackground(Void... params) {
        Map<String, List<VideoItem>> groups = byDate
                ? new LinkedHashMap<String, List<VideoItem>>()
                : new TreeMap<String, List<VideoItem>>();
        String directory = AppUtils.getVideoDirectory(context).getPath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, MediaStore.Video.Media.DATA + " LIKE ?", new String[]{directory + File.separator + "%"},
                MediaStore.Video.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            java.text.DateFormat dayFormat = DateFormat.getLongDateFormat(context);
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(2);
                    long date = cursor.getLong(4);
                    VideoItem video = new VideoItem(cursor.getInt(0), cursor.getString(1), path,
                            cursor.getLong(3), date, ThumbnailUtils.createVideoThumbnail(path,
                            MediaStore.Images.Thumbnails.MINI_KIND));
                    String key = byDate ? dayFormat.format(new Date(date)) : new File(path).getParentFile().getName();
                    List<VideoItem> group = groups.get(key);
                    if (group == null) {
                        group = new ArrayList<VideoItem>();
                        groups.put(key, group);
                    }
                    group.add(video);
                }
            } finally {
                cursor.close();
            }
        }
        List<FolderItem> result = new ArrayList<FolderItem>();
        for (Map.Entry<String, List<VideoItem>> group : groups.entrySet()) {
            result.add(new FolderItem(new SectionHeader(group.getKey()),
                    group.getValue().toArray(new VideoItem[0])));
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<FolderItem> result) {
        if (loadCallback != null) {
            loadCallback.onLoadFinished(result);
        }
    }
}
