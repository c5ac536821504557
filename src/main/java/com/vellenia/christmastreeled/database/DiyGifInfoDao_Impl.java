/*
 * Reads and writes DiyGifInfo rows, each holding an id and one string column, mDiyGifArr. Each
 * write method runs a prepared adapter or a shared statement inside a transaction that commits
 * only when marked successful, so one failing entity undoes the whole call. Each read method binds
 * its argument to a pooled query and builds one DiyGifInfo per row through the string constructor,
 * setting the id afterwards. The cursor is closed and the query released in finally.
 */
package com.vellenia.christmastreeled.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.vellenia.christmastreeled.entity.DiyGifInfo;

import java.util.ArrayList;
import java.util.List;

public final class DiyGifInfoDao_Impl implements DiyGifInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DiyGifInfo> __insertionAdapterOfDiyGifInfo;

  private final EntityDeletionOrUpdateAdapter<DiyGifInfo> __deletionAdapterOfDiyGifInfo;

  private final EntityDeletionOrUpdateAdapter<DiyGifInfo> __updateAdapterOfDiyGifInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public DiyGifInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDiyGifInfo = new EntityInsertionAdapter<DiyGifInfo>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound through nullif as NULL, so a new entity is not stored with key 0. OR
        // ABORT throws on a constraint clash, and the insert transaction then rolls back.
        return "INSERT OR ABORT INTO `DiyGifInfo` (`id`,`mDiyGifArr`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DiyGifInfo value) {
        stmt.bindLong(1, value.getId());
        // A null mDiyGifArr string is written as SQL NULL.
        if (value.getDiyGifArr() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDiyGifArr());
        }
      }
    };
    // The delete binds only the id, so the row is matched by key, and an entity without a matching
    // row removes nothing.
    this.__deletionAdapterOfDiyGifInfo = new EntityDeletionOrUpdateAdapter<DiyGifInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DiyGifInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DiyGifInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDiyGifInfo = new EntityDeletionOrUpdateAdapter<DiyGifInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `DiyGifInfo` SET `id` = ?,`mDiyGifArr` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DiyGifInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getDiyGifArr() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDiyGifArr());
        }
        // Parameter 3 repeats the id for the WHERE clause, so the row keeps its key. An id with no
        // row updates nothing.
        stmt.bindLong(3, value.getId());
      }
    };
    // This compiled delete statement is shared by deleteById calls, and each acquire needs a
    // matching release.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DiyGifInfo WHERE id=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DiyGifInfo... diyGifInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities are inserted in one transaction, so a single aborting insert undoes the ones
      // before it.
      __insertionAdapterOfDiyGifInfo.insert(diyGifInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DiyGifInfo... diyGifInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of removed rows is not returned to the caller.
      __deletionAdapterOfDiyGifInfo.handleMultiple(diyGifInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final DiyGifInfo... diyGifInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDiyGifInfo.handleMultiple(diyGifInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final int index) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, index);
    __db.beginTransaction();
    try {
      // Removes the rows whose id equals index. No match is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is handed back to the shared slot even if the delete throws.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public DiyGifInfo findDiyGifInfoByName(final String Id) {
    // The string argument is compared with id. A null argument binds NULL and matches no row, so
    // null is returned.
    final String _sql = "SELECT * FROM DiyGifInfo  WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (Id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, Id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDiyGifArr = CursorUtil.getColumnIndexOrThrow(_cursor, "mDiyGifArr");
      final DiyGifInfo _result;
      // Only the first row counts, and no row gives null.
      if(_cursor.moveToFirst()) {
        final String _tmpDiyGifArr;
        _tmpDiyGifArr = _cursor.getString(_cursorIndexOfDiyGifArr);
        // The string column is read first because the constructor needs it, and the id is set
        // afterwards.
        _result = new DiyGifInfo(_tmpDiyGifArr);
        _result.setId(_cursor.getInt(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DiyGifInfo> findDiyGifInfoById(final int id) {
    final String _sql = "SELECT * FROM DiyGifInfo WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDiyGifArr = CursorUtil.getColumnIndexOrThrow(_cursor, "mDiyGifArr");
      // The list is presized from the row count and is empty when no row has the id.
      final List<DiyGifInfo> _result = new ArrayList<DiyGifInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DiyGifInfo _item;
        final String _tmpDiyGifArr;
        _tmpDiyGifArr = _cursor.getString(_cursorIndexOfDiyGifArr);
        _item = new DiyGifInfo(_tmpDiyGifArr);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DiyGifInfo> findAllDiyGifInfo() {
    // The query takes no arguments, so it has zero binding slots, and rows come back in ascending
    // id order.
    final String _sql = "SELECT * FROM DiyGifInfo order by id asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDiyGifArr = CursorUtil.getColumnIndexOrThrow(_cursor, "mDiyGifArr");
      final List<DiyGifInfo> _result = new ArrayList<DiyGifInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DiyGifInfo _item;
        final String _tmpDiyGifArr;
        _tmpDiyGifArr = _cursor.getString(_cursorIndexOfDiyGifArr);
        _item = new DiyGifInfo(_tmpDiyGifArr);
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
