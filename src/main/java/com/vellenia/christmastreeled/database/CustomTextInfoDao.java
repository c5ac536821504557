/*
 * Declares the Room queries for the CustomTextInfo table. These cover batch insert, update and
 * delete by entity, delete by id, and single-row lookups by id, name or text array, plus every row
 * in ascending id.
 */
package com.vellenia.christmastreeled.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.vellenia.christmastreeled.entity.CustomTextInfo;

import java.util.List;

@Dao
public interface CustomTextInfoDao {

    /**
     * With ABORT, inserting an existing key throws and the rest of that batch is not kept.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(CustomTextInfo... info);

    @Delete
    void delete(CustomTextInfo... info);

    @Update
    void update(CustomTextInfo... info);

    @Query("SELECT * FROM CustomTextInfo WHERE id=:id")
    CustomTextInfo findCustomTextInfoById(int id);

    @Query("SELECT * FROM CustomTextInfo  WHERE name=:name")
    CustomTextInfo findCustomTextInfoByName(String name);

    /**
     * This matches the whole stored string exactly.
     */
    @Query("SELECT * FROM CustomTextInfo  WHERE mTextArray=:mTextArray")
    CustomTextInfo findCustomTextInfoByTextArray(String mTextArray);


    /**
     * An empty table gives an empty list.
     */
    @Query("SELECT * FROM CustomTextInfo  order by id asc")
    List<CustomTextInfo> findAllCustomTextInfo();

    /**
     * This deletes by key alone, with no entity needed. An unknown id deletes nothing and raises
     * no error.
     */
    @Query("DELETE FROM CustomTextInfo WHERE id=:id")
    void deleteById(int id);
}
