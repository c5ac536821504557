/*
 * Opens one shared Room database for the whole process and hands out the four DAOs through it.
 * getInstance builds the instance lazily with double-checked locking, and Room generates the
 * subclass that implements the abstract DAO getters.
 */
package com.vellenia.christmastreeled.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.vellenia.christmastreeled.entity.CustomDiyGifInfo;
import com.vellenia.christmastreeled.entity.CustomTextInfo;
import com.vellenia.christmastreeled.entity.DiyGifInfo;
import com.vellenia.christmastreeled.entity.PictureFileInfo;

/**
 * The app's one Room database: photo pictures, DIY GIFs, DIY drawings and custom texts. The
 * screens read and write it on the main thread, so main-thread queries are allowed.
 */
@Database(entities = {PictureFileInfo.class, DiyGifInfo.class, CustomDiyGifInfo.class, CustomTextInfo.class},
        version = 1, exportSchema = false)
public abstract class PictureGifDatabase extends RoomDatabase {

    // Name of the database file; changing it opens a new, empty file and leaves the old data
    // behind.
    private static final String DATABASE_NAME = "christmas_tree_led.db";

    // volatile lets the unlocked first check see a fully built instance published by another
    // thread.
    private static volatile PictureGifDatabase instance;

    public static PictureGifDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (PictureGifDatabase.class) {
                if (instance == null) {
                    // The application context is passed so the singleton never keeps the calling
                    // Activity alive.
                    instance = Room.databaseBuilder(context.getApplicationContext(), PictureGifDatabase.class, DATABASE_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract PictureFileInfoDao getPictureFileInfoDao();

    public abstract DiyGifInfoDao getDiyGifInfoDao();

    public abstract CustomDiyGifInfoDao getCustomDiyGifInfoDao();

    public abstract CustomTextInfoDao getCustomTextInfoDao();
}
