/*
 * Declares the PictureFileInfo table operations that Room generates code for: batch insert, delete
 * and update, where ABORT makes a conflicting write throw, plus delete by id and lookups by id or
 * of all rows in ascending id order.
 */
package com.vellenia.christmastreeled.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.vellenia.christmastreeled.entity.PictureFileInfo;

import java.util.List;

@Dao
public interface PictureFileInfoDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    public void insert(PictureFileInfo... PictureFileInfos);

    @Delete
    public void delete(PictureFileInfo... PictureFileInfos);

    @Update(onConflict = OnConflictStrategy.ABORT)
    public void update(PictureFileInfo... PictureFileInfos);

    @Query("DELETE FROM PictureFileInfo WHERE id=:index")
    void deleteById(int index);

    /**
     * The name argument is matched against the id column, so a lookup by name finds a row only
     * when the string equals an id.
     */
    @Query("SELECT * FROM PictureFileInfo  WHERE id=:name")
    PictureFileInfo findPictureFileInfoByName(String name);

    @Query("SELECT * FROM PictureFileInfo  WHERE id=:id")
    PictureFileInfo findPictureFileInfoById(int id);

    @Query("SELECT * FROM PictureFileInfo order by id asc")
    List<PictureFileInfo> findAllPictureFileInfo();

}
