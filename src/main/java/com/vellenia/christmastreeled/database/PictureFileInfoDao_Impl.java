/*
 * Maps PictureFileInfo objects to rows of the PictureFileInfo table through statements built once
 * in the constructor and reused on every call. Writes bind each object's id and diyArrayStr to an
 * adapter statement inside a Room transaction, so a batch either commits whole or not at all.
 * Reads acquire a pooled RoomSQLiteQuery, bind the key and rebuild objects from the cursor by
 * column name. The RoomDatabase passed in is the only state that all methods share.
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

import com.vellenia.christmastreeled.entity.PictureFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation for PictureFileInfo, in the form Room generates it: writes run in their
 * own transaction, reads close their cursor and release their query.
 */
public final class PictureFileInfoDao_Impl implements PictureFileInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PictureFileInfo> __insertionAdapterOfPictureFileInfo;

  private final EntityDeletionOrUpdateAdapter<PictureFileInfo> __deletionAdapterOfPictureFileInfo;

  private final EntityDeletionOrUpdateAdapter<PictureFileInfo> __updateAdapterOfPictureFileInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public PictureFileInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPictureFileInfo = new EntityInsertionAdapter<PictureFileInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id. A
        // new PictureFileInfo with id 0 becomes the next row, while an object whose id is already
        // in the table makes OR ABORT fail the insert.
        return "INSERT OR ABORT INTO `PictureFileInfo` (`id`,`diyArrayStr`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PictureFileInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getDiyArrayStr() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDiyArrayStr());
        }
      }
    };
    this.__deletionAdapterOfPictureFileInfo = new EntityDeletionOrUpdateAdapter<PictureFileInfo>(__db) {
      @Override
      public String createQuery() {
        // Only the id picks the row to delete and diyArrayStr is ignored; an id with no row
        // deletes nothing and raises no error.
        return "DELETE FROM `PictureFileInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PictureFileInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPictureFileInfo = new EntityDeletionOrUpdateAdapter<PictureFileInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `PictureFileInfo` SET `id` = ?,`diyArrayStr` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PictureFileInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getDiyArrayStr() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDiyArrayStr());
        }
        // The id is bound twice, as the new value and as the WHERE key, so an update keeps the
        // row's id; an object whose id matches no row changes nothing.
        stmt.bindLong(3, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PictureFileInfo WHERE id=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final PictureFileInfo... PictureFileInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and runs the insert once per element, and the generated ids are not written back
      // into the objects, so callers re-read the table to learn them. If any element fails, the
      // exception skips setTransactionSuccessful and endTransaction rolls back the earlier
      // elements too.
      __insertionAdapterOfPictureFileInfo.insert(PictureFileInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PictureFileInfo... PictureFileInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple returns the number of rows it removed; that count is dropped here, so
      // callers cannot tell whether any object matched.
      __deletionAdapterOfPictureFileInfo.handleMultiple(PictureFileInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PictureFileInfo... PictureFileInfos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPictureFileInfo.handleMultiple(PictureFileInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final int index) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the one compiled statement, and the release in finally returns it for the
    // next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, index);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public PictureFileInfo findPictureFileInfoByName(final String name) {
    // A null name binds NULL, and id=NULL is never true in SQL, so a null name always returns
    // null.
    final String _sql = "SELECT * FROM PictureFileInfo  WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the column order of SELECT * does not matter; a missing
      // column throws instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDiyArrayStr = CursorUtil.getColumnIndexOrThrow(_cursor, "diyArrayStr");
      final PictureFileInfo _result;
      // Only the first row is read; when nothing matches, _result is null rather than an
      // exception.
      if(_cursor.moveToFirst()) {
        final String _tmpDiyArrayStr;
        _tmpDiyArrayStr = _cursor.getString(_cursorIndexOfDiyArrayStr);
        // The object is built from its data first and given the stored id afterwards, because the
        // constructor takes only diyArrayStr.
        _result = new PictureFileInfo(_tmpDiyArrayStr);
        _result.setId(_cursor.getInt(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally returns the pooled RoomSQLiteQuery
      // even when reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PictureFileInfo findPictureFileInfoById(final int id) {
    final String _sql = "SELECT * FROM PictureFileInfo  WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDiyArrayStr = CursorUtil.getColumnIndexOrThrow(_cursor, "diyArrayStr");
      final PictureFileInfo _result;
      if(_cursor.moveToFirst()) {
        final String _tmpDiyArrayStr;
        _tmpDiyArrayStr = _cursor.getString(_cursorIndexOfDiyArrayStr);
        _result = new PictureFileInfo(_tmpDiyArrayStr);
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
  public List<PictureFileInfo> findAllPictureFileInfo() {
    // Rows come back in ascending id order, which is usually insertion order because new rows get
    // increasing AUTOINCREMENT ids.
    final String _sql = "SELECT * FROM PictureFileInfo order by id asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDiyArrayStr = CursorUtil.getColumnIndexOrThrow(_cursor, "diyArrayStr");
      // Sized from the cursor's row count; an empty table yields an empty list, never null.
      final List<PictureFileInfo> _result = new ArrayList<PictureFileInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PictureFileInfo _item;
        final String _tmpDiyArrayStr;
        _tmpDiyArrayStr = _cursor.getString(_cursorIndexOfDiyArrayStr);
        _item = new PictureFileInfo(_tmpDiyArrayStr);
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
