/*
 * Holds one track's metadata as plain strings; MusicLoader fills it from MediaStore, and
 * PlayerManager plays its url.
 */
package com.vellenia.audiolibrary.mediaplayer.model;

/**
 * One playable track. The total time is its duration in milliseconds, kept as a string.
 */
public class Music {

    /** MediaStore id of a device track; null for a track built from a file. */
    public String id;

    /**
     * From MusicLoader this is the display name, extension included.
     */
    private String name;
    private String author;
    /** A file path or a content:// uri string. */
    private String url;
    /**
     * A decimal number of ms, e.g. "185000"; parsed to a long it can go to TimeUtils.formatTime.
     */
    private String totalTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }
}
