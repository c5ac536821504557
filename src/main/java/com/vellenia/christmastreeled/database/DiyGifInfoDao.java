/*
 * Declares the DiyGifInfo table operations that Room implements: batch insert, delete and update,
 * where ABORT makes a conflicting write throw, plus deletion by id and lookups by id or of all
 * rows in id order.
 */
package com.vellenia.christmastreeled.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.vellenia.christmastreeled.entity.DiyGifInfo;

import java.util.List;

@Dao
public interface DiyGifInfoDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    public void insert(DiyGifInfo... diyGifInfos);

    @Delete
    public void delete(DiyGifInfo... diyGifInfos);

    @Update(onConflict = OnConflictStrategy.ABORT)
    public void update(DiyGifInfo... diyGifInfos);

    @Query("DELETE FROM DiyGifInfo WHERE id=:index")
    void deleteById( int index);

    /**
     * The name argument is matched against the id column.
     */
    @Query("SELECT * FROM DiyGifInfo  WHERE id=:name")
    DiyGifInfo findDiyGifInfoByName( String name);

    /**
     * Returns a list, which is empty when no row has this id.
     */
    @Query("SELECT * FROM DiyGifInfo WHERE id=:id")
    List<DiyGifInfo> findDiyGifInfoById( int id);

    @Query("SELECT * FROM DiyGifInfo order by id asc")
    List<DiyGifInfo> findAllDiyGifInfo();
}
