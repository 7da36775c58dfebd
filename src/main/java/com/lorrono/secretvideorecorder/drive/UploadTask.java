package com.lorrono.secretvideorecorder.drive;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.drive.DriveFolder;
import com.lorrono.secretvideorecorder.util.AppUtils;
import com.mediacoding.background.videorecorder.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Uploads into a Drive folder each video of the video directory that no earlier upload sent,
 * then toasts how many it uploaded. The names sent are kept in the default preferences under
 * UPLOADED_KEY.
 */
public class UploadTask extends AsyncTask<Void, Void, Integer> {
    public static final String TAG = UploadTask.class.getSimpleName();
    static final String UPLOADED_KEY = "drive_uploaded";

    private final Context context;
    private final DriveFolder folder;

    public UploadTask(Context context, DriveFolder folder) {
        this.context = context.getApplicationContext();
        this.folder = folder;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> uploaded = new HashSet<String>(prefs.getStringSet(UPLOADED_KEY, new HashSet<String>()));
        int count = 0;
        File[] files = AppUtils.getVideoDirectory(context).listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.isFile() || !file.getName().endsWith(".mp4") || uploaded.contains(file.getName())) {
                    continue;
                }
                try {
                    copy(file, folder.createFile(file.getName()));
                    uploaded.add(file.getName());
                    count++;
                } catch (IOException e) {
                    Log.w(TAG, "Could not upload " + file, e);
                }
            }
        }
        prefs.edit().putStringSet(UPLOADED_KEY, uploaded).apply();
        return count;
    }

    private static void copy(File file, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    @Override
    protected void onPostExecute(Integer count) {
        AppUtils.showToast(context, context.getResources().getQuantityString(R.plurals.gdrive_uploaded, count, count));
    }
}
