/*
 * Provides one instance method that streams an asset into the app's private Music folder in 8 KB
 * chunks.
 */
package com.vellenia.christmastreeled.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies an asset (e.g. "music/Chime.wav") to files/Music/&lt;fileName&gt;, creating the folder; an existing
     * file of that name is overwritten.
     */
    public void copyFileFromAssets(Context context, String assetPath, String fileName) throws IOException {
        File dir = new File(context.getFilesDir(), "Music");
        // Fails only when the folder is missing and cannot be created.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Both streams are closed even when the copy throws, and the IOException still reaches the
        // caller.
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        }
    }
}
