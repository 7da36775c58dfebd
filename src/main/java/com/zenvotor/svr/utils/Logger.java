package com.zenvotor.svr.utils;

import android.util.Log;

/**
 * Debug log of the recording services.
 */
public class Logger {
    public static final String TAG = "SVR";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
