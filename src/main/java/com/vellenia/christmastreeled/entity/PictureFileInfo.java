/*
 * Room entity for one stored picture. Room fills id on insert, and the constructor takes only the
 * pixel JSON, so a new object has id 0 until it is saved.
 */
package com.vellenia.christmastreeled.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One picture taken from a phone photo: diyArrayStr holds the JSON of its int[18][32] pixels,
 * indexed [x][y]. isSelect is screen state only and is not stored.
 */
@Entity
public class PictureFileInfo {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String diyArrayStr;
    @Ignore
    private boolean isSelect;

    public PictureFileInfo(String diyArrayStr) {
        this.diyArrayStr = diyArrayStr;
    }

    public int getId() {
        return id;
    }

    /**
     * Room writes the generated key back through this setter, because the field is private.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getDiyArrayStr() {
        return diyArrayStr;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
