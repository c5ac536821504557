/*
 * Queries MediaStore's external audio for rows flagged as music and turns each into a Music,
 * sorted by display name.
 */
package com.vellenia.audiolibrary.mediaplayer.utils;

import android.app.Application;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.vellenia.audiolibrary.mediaplayer.model.Music;

import java.util.ArrayList;

/**
 * Reads the phone's music from MediaStore (needs the storage read permission).
 */
public class MusicLoader {

    /**
     * The cursor is read by index, so this order must match getLong(0) through getLong(3).
     */
    private static final String[] PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION
    };

    /**
     * One Music per track: name = display name with its extension (e.g. "Artist - Song.mp3"), author = artist,
     * url = the track's content:// uri, totalTime = duration in ms. Empty when MediaStore answers nothing.
     */
    public static ArrayList<Music> loadMusic(Application context) {
        ArrayList<Music> musicList = new ArrayList<>();
        Uri collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // IS_MUSIC != 0 leaves out audio not flagged as music; rows come back ordered by display
        // name.
        Cursor cursor = context.getContentResolver().query(collection, PROJECTION,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.DISPLAY_NAME);
        // A null cursor means the query could not run; the empty list is returned.
        if (cursor == null) {
            return musicList;
        }
        try {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                Music music = new Music();
                music.id = String.valueOf(id);
                music.setName(cursor.getString(1));
                music.setAuthor(cursor.getString(2));
                music.setUrl(ContentUris.withAppendedId(collection, id).toString());
                music.setTotalTime(String.valueOf(cursor.getLong(3)));
                musicList.add(music);
            }
        } finally {
            // Closed in finally, so the cursor is released even when reading a row throws.
            cursor.close();
        }
        return musicList;
    }
}
