package com.lorrono.secretvideorecorder.service;

/**
 * When the running recording started, in ms, for the record panel's timer. Read and written
 * under recordLock.
 */
public class CameraRecorder {
    public static final Object recordLock = new Object();
    public static long recordStartTime;
}
