package com.lorrono.secretvideorecorder.videolist;

import android.graphics.Bitmap;

/**
 * A recorded video as the media store lists it. The duration and date are in ms; the thumbnail
 * may be null.
 */
public class VideoItem extends ListItem {
    private final int id;
    private String name;
    private String path;
    private final long duration;
    private final long date;
    private final Bitmap thumbnail;
    private boolean selected;

    public VideoItem(int id, String name, String path, long duration, long date, Bitmap thumbnail) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.date = date;
        this.thumbnail = thumbnail;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public long getDate() {
        return date;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
