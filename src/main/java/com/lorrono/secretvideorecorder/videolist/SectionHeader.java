package com.lorrono.secretvideorecorder.videolist;

public class SectionHeader extends ListItem {
    private final String title;

    public SectionHeader(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
