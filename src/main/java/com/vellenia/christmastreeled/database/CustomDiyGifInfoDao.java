/*
 * Declares the Room queries for the CustomDiyGifInfo table: batch insert, update and delete by
 * entity, delete by id, and lookups by name, by id or of all rows.
 */
package com.vellenia.christmastreeled.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.vellenia.christmastreeled.entity.CustomDiyGifInfo;

import java.util.List;

@Dao
public interface CustomDiyGifInfoDao {


    /**
     * ABORT makes an insert with an existing key throw. The whole batch is rolled back.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(CustomDiyGifInfo... customDiyGifInfo);

    /**
     * When there is no row this returns null. When several rows share the name, only the first
     * found is returned.
     */
    @Query("SELECT * FROM CustomDiyGifInfo  WHERE name=:name")
    CustomDiyGifInfo findCustomDiyGifInfoByName(String name);


    @Query("SELECT * FROM CustomDiyGifInfo  order by id asc")
    List<CustomDiyGifInfo> findAllCustomDiyGifInfo();

    @Query("SELECT * FROM CustomDiyGifInfo WHERE id=:id")
    CustomDiyGifInfo findCustomDiyGifInfoById(int id);

    @Delete
    void delete(CustomDiyGifInfo... customDiyGifInfo);

    @Update
    void update(CustomDiyGifInfo... customDiyGifInfo);

    @Query("DELETE FROM CustomDiyGifInfo WHERE id=:id")
    void deleteById(int id);
}
