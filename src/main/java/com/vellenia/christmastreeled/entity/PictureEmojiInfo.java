/*
 * Adds no state or behaviour of its own: it is a separate type that passes its bitmap straight to
 * the PictureImageInfo constructor.
 */
package com.vellenia.christmastreeled.entity;

import android.graphics.Bitmap;

/**
 * An emoji preview on the text editor's emoji pages: a PictureImageInfo built from its bitmap.
 */
public class PictureEmojiInfo extends PictureImageInfo {

    public PictureEmojiInfo(Bitmap bitmap) {
        super(bitmap);
    }
}
