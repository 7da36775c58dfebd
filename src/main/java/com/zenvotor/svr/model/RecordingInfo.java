package com.zenvotor.svr.model;

/**
 * A finished recording: its file, its length in seconds and its start time in ms.
 */
public class RecordingInfo {
    public String fileName;
    public String filePath;
    public int duration;
    public long startTime;
}
