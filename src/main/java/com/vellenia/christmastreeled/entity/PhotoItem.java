/*
 * Wraps a single file path, fixed at construction, for one cell of the photo grid.
 */
package com.vellenia.christmastreeled.entity;

/**
 * One photo in the photo grid, by its file path.
 */
public class PhotoItem {
    private String path;

    public PhotoItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
