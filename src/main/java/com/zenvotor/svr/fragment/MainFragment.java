package com.zenvotor.svr.fragment;

import android.os.Handler;

/**
 * Holds the handler that CameraRecordingService reports to: 1 started, 2 stopped, 3 elapsed
 * seconds (arg1), 4 failure. Null when nobody listens.
 */
public class MainFragment {
    public static Handler handler;
}
