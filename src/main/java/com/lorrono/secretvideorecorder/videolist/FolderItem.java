package com.lorrono.secretvideorecorder.videolist;

/**
 * A section of the list: its header and its videos.
 */
public class FolderItem {
    private final SectionHeader sectionHeader;
    private final VideoItem[] videos;

    public FolderItem(SectionHeader sectionHeader, VideoItem[] videos) {
        this.sectionHeader = sectionHeader;
        this.videos = videos;
    }

    public SectionHeader getSectionHeader() {
        return sectionHeader;
    }

    public VideoItem[] getVideos() {
        return videos;
    }
}
