/*
 * Stores and reads CustomTextInfo rows in a Room database; each row holds an id, two int colors
 * and a text string. The constructor builds four reusable SQL helpers from the shared
 * RoomDatabase. insert, delete, update and deleteById each run one of those helpers inside a
 * transaction, and the transaction is marked successful only after the statement finishes, so a
 * failure rolls back the whole call. The find methods acquire a pooled query, bind at most one
 * argument and copy the cursor columns into new CustomTextInfo objects. Their finally blocks close
 * the cursor and release the query on every path.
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

import com.vellenia.christmastreeled.entity.CustomTextInfo;

import java.util.ArrayList;
import java.util.List;

public final class CustomTextInfoDao_Impl implements CustomTextInfoDao {
  /**
   * Every adapter and query in this class runs against this database, and each public method first
   * checks that it is not being called from inside a suspending transaction.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CustomTextInfo> __insertionAdapterOfCustomTextInfo;

  private final EntityDeletionOrUpdateAdapter<CustomTextInfo> __deletionAdapterOfCustomTextInfo;

  private final EntityDeletionOrUpdateAdapter<CustomTextInfo> __updateAdapterOfCustomTextInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public CustomTextInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCustomTextInfo = new EntityInsertionAdapter<CustomTextInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif binds an id of 0 as NULL, so an entity whose id is still 0 is not stored with key
        // 0, while any other id is written as given. OR ABORT makes a constraint clash throw,
        // which rolls back the surrounding insert transaction.
        return "INSERT OR ABORT INTO `CustomTextInfo` (`id`,`normalColor`,`selectColor`,`textArray`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomTextInfo value) {
        // Bind positions must follow the column list above: 1 id, 2 normalColor, 3 selectColor, 4
        // textArray.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getNormalColor());
        stmt.bindLong(3, value.getSelectColor());
        // A null text is written as SQL NULL instead of being passed to bindString.
        if (value.getTextArray() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTextArray());
        }
      }
    };
    this.__deletionAdapterOfCustomTextInfo = new EntityDeletionOrUpdateAdapter<CustomTextInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CustomTextInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomTextInfo value) {
        // Only the id is bound, so rows are deleted by key alone, and an entity whose id has no
        // row deletes nothing.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfCustomTextInfo = new EntityDeletionOrUpdateAdapter<CustomTextInfo>(__db) {
      @Override
      public String createQuery() {
        // The row is located by its id, and every column, the id included, is rewritten from the
        // entity.
        return "UPDATE OR ABORT `CustomTextInfo` SET `id` = ?,`normalColor` = ?,`selectColor` = ?,`textArray` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CustomTextInfo value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getNormalColor());
        stmt.bindLong(3, value.getSelectColor());
        if (value.getTextArray() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTextArray());
        }
        // Parameter 5 is the WHERE id and comes from the same getter as parameter 1, so the key
        // never changes. For example, an entity with id 7 rewrites row 7, and if no row 7 exists
        // nothing changes.
        stmt.bindLong(5, value.getId());
      }
    };
    // This compiled statement is reused across deleteById calls, so every acquire must be paired
    // with a release.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CustomTextInfo WHERE id=?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CustomTextInfo... customTextArr) {
    // Room check that throws when the call comes from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The entities are inserted one after another. If any one aborts, setTransactionSuccessful
      // is skipped and endTransaction rolls back the earlier inserts too.
      __insertionAdapterOfCustomTextInfo.insert(customTextArr);
      __db.setTransactionSuccessful();
    } finally {
      // This runs even on failure, and without the successful mark it undoes everything this call
      // wrote.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CustomTextInfo... customTextArr) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple returns the number of rows removed, but the count is dropped here, so
      // callers cannot tell whether any entity matched.
      __deletionAdapterOfCustomTextInfo.handleMultiple(customTextArr);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CustomTextInfo... customTextArr) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The UPDATE is applied to each entity in array order within the one transaction, and the
      // affected-row count is discarded.
      __updateAdapterOfCustomTextInfo.handleMultiple(customTextArr);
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
    // The argument is bound before the transaction begins. An id with no row, such as 0, deletes
    // nothing.
    _stmt.bindLong(_argIndex, index);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, so it is returned to the shared slot
      // even when the delete throws.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public CustomTextInfo findCustomTextInfoByTextArray(final String textArray) {
    // With =, a null argument binds NULL, and textArray=NULL matches no row. The method therefore
    // returns null for a null argument even when some rows hold a null text.
    final String _sql = "SELECT * FROM CustomTextInfo  WHERE textArray=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (textArray == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, textArray);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name, and a missing column throws rather than
      // reading a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNormalColor = CursorUtil.getColumnIndexOrThrow(_cursor, "normalColor");
      final int _cursorIndexOfSelectColor = CursorUtil.getColumnIndexOrThrow(_cursor, "selectColor");
      final int _cursorIndexOfTextArray = CursorUtil.getColumnIndexOrThrow(_cursor, "textArray");
      final CustomTextInfo _result;
      // Only the first matching row is used. With no match the result is null, not an empty
      // object.
      if(_cursor.moveToFirst()) {
        _result = new CustomTextInfo();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setNormalColor(_cursor.getInt(_cursorIndexOfNormalColor));
        _result.setSelectColor(_cursor.getInt(_cursorIndexOfSelectColor));
        // getString yields null for a NULL column, so the entity keeps a null text.
        _result.setTextArray(_cursor.getString(_cursorIndexOfTextArray));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on both the return path and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CustomTextInfo findCustomTextInfoByName(final String Id) {
    // The string argument is compared with the id column. A null argument binds NULL, which
    // matches nothing, so the result is null.
    final String _sql = "SELECT * FROM CustomTextInfo  WHERE id=?";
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
      final int _cursorIndexOfNormalColor = CursorUtil.getColumnIndexOrThrow(_cursor, "normalColor");
      final int _cursorIndexOfSelectColor = CursorUtil.getColumnIndexOrThrow(_cursor, "selectColor");
      final int _cursorIndexOfTextArray = CursorUtil.getColumnIndexOrThrow(_cursor, "textArray");
      final CustomTextInfo _result;
      if(_cursor.moveToFirst()) {
        _result = new CustomTextInfo();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setNormalColor(_cursor.getInt(_cursorIndexOfNormalColor));
        _result.setSelectColor(_cursor.getInt(_cursorIndexOfSelectColor));
        _result.setTextArray(_cursor.getString(_cursorIndexOfTextArray));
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
  public CustomTextInfo findCustomTextInfoById(final int id) {
    final String _sql = "SELECT * FROM CustomTextInfo WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to a long for binding.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNormalColor = CursorUtil.getColumnIndexOrThrow(_cursor, "normalColor");
      final int _cursorIndexOfSelectColor = CursorUtil.getColumnIndexOrThrow(_cursor, "selectColor");
      final int _cursorIndexOfTextArray = CursorUtil.getColumnIndexOrThrow(_cursor, "textArray");
      final CustomTextInfo _result;
      if(_cursor.moveToFirst()) {
        _result = new CustomTextInfo();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setNormalColor(_cursor.getInt(_cursorIndexOfNormalColor));
        _result.setSelectColor(_cursor.getInt(_cursorIndexOfSelectColor));
        _result.setTextArray(_cursor.getString(_cursorIndexOfTextArray));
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
  public List<CustomTextInfo> findAllCustomTextInfo() {
    // The query takes no arguments, so it is acquired with zero binding slots, and rows come back
    // in ascending id order.
    final String _sql = "SELECT * FROM CustomTextInfo order by id asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfNormalColor = CursorUtil.getColumnIndexOrThrow(_cursor, "normalColor");
      final int _cursorIndexOfSelectColor = CursorUtil.getColumnIndexOrThrow(_cursor, "selectColor");
      final int _cursorIndexOfTextArray = CursorUtil.getColumnIndexOrThrow(_cursor, "textArray");
      // The list is presized from the row count. An empty table yields an empty list, not null.
      final List<CustomTextInfo> _result = new ArrayList<CustomTextInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CustomTextInfo _item;
        _item = new CustomTextInfo();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpNormalColor;
        _tmpNormalColor = _cursor.getInt(_cursorIndexOfNormalColor);
        _item.setNormalColor(_tmpNormalColor);
        final int _tmpSelectColor;
        _tmpSelectColor = _cursor.getInt(_cursorIndexOfSelectColor);
        _item.setSelectColor(_tmpSelectColor);
        final String _tmpTextArray;
        _tmpTextArray = _cursor.getString(_cursorIndexOfTextArray);
        _item.setTextArray(_tmpTextArray);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
