package com.lorrono.secretvideorecorder.videolist;

/**
 * A row of the list: a section header or a video. sectionIndex is the adapter position of the
 * header that starts its section.
 */
public class ListItem {
    public int sectionIndex;
}
