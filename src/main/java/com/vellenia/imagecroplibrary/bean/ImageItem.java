package com.vellenia.imagecroplibrary.bean;

import java.io.Serializable;

/**
 * One image by its file path: a photo in the grid, or the saved crop handed back to the caller.
 */
public class ImageItem implements Serializable {
    public String path;

    public ImageItem(String path) {
        this.path = path;
    }
}
