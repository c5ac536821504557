/*
 * Implements CustomDiyGifInfoDao on SQLite through Room's helper classes. The constructor builds
 * one reusable adapter or statement per write operation, holding its SQL and how entity fields
 * bind to it. Each write runs inside its own database transaction. Each read binds its arguments
 * to a pooled query, reads the cursor by column name into new CustomDiyGifInfo objects, and frees
 * the cursor and query in finally.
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

import com.vellenia.christmastreeled.entity.CustomDiyGifInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CustomDiyGifInfoDao_Impl implements CustomDiyGifInfoDao {
	private final RoomDatabase __db;
	private final EntityInsertionAdapter<CustomDiyGifInfo> __insertionAdapterOfCustomDiyGifInfo;
	private final EntityDeletionOrUpdateAdapter<CustomDiyGifInfo> __deletionAdapterOfCustomDiyGifInfo;
	private final EntityDeletionOrUpdateAdapter<CustomDiyGifInfo> __updateAdapterOfCustomDiyGifInfo;
	private final SharedSQLiteStatement __preparedStmtOfDeleteById;

	public CustomDiyGifInfoDao_Impl(RoomDatabase __db) {
		this.__db = __db;
		this.__insertionAdapterOfCustomDiyGifInfo = new EntityInsertionAdapter<CustomDiyGifInfo>(__db) {
			@Override
			public String createQuery() {
				// nullif turns an id of 0 into NULL, so an unsaved entity with id 0 never inserts
				// a literal 0 key. Any other id is inserted as given and, under ABORT, throws if
				// it already exists.
				return "INSERT OR ABORT INTO `CustomDiyGifInfo` (`id`,`name`,`mDiyArray`,`normalColor`,`selectColor`) VALUES (nullif(?, 0),?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, CustomDiyGifInfo value) {
				// Indexes are 1-based and follow the column order in the SQL above. Null strings
				// go through bindNull because Android's bindString rejects null.
				stmt.bindLong(1, value.getId());
				if (value.getName() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getName());
				}
				if (value.getDiyArray() == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, value.getDiyArray());
				}
				stmt.bindLong(4, value.getNormalColor());
				stmt.bindLong(5, value.getSelectColor());
			}
		};
		this.__deletionAdapterOfCustomDiyGifInfo = new EntityDeletionOrUpdateAdapter<CustomDiyGifInfo>(__db) {
			@Override
			public String createQuery() {
				// Only the id decides which row is deleted; the entity's other fields are ignored.
				return "DELETE FROM `CustomDiyGifInfo` WHERE `id` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, CustomDiyGifInfo value) {
				stmt.bindLong(1, value.getId());
			}
		};
		this.__updateAdapterOfCustomDiyGifInfo = new EntityDeletionOrUpdateAdapter<CustomDiyGifInfo>(__db) {
			@Override
			public String createQuery() {
				// The id appears twice: once in SET and once in WHERE. Both take the same value,
				// so an entity with id 5 runs SET id=5 ... WHERE id=5 and keeps its key.
				return "UPDATE OR ABORT `CustomDiyGifInfo` SET `id` = ?,`name` = ?,`mDiyArray` = ?,`normalColor` = ?,`selectColor` = ? WHERE `id` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, CustomDiyGifInfo value) {
				stmt.bindLong(1, value.getId());
				if (value.getName() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getName());
				}
				if (value.getDiyArray() == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, value.getDiyArray());
				}
				stmt.bindLong(4, value.getNormalColor());
				stmt.bindLong(5, value.getSelectColor());
				// This sixth binding fills the WHERE id placeholder.
				stmt.bindLong(6, value.getId());
			}
		};
		// One compiled statement is cached and reused by deleteById through acquire and release,
		// instead of being recompiled on every call.
		this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
			@Override
			public String createQuery() {
				final String _query = "DELETE FROM CustomDiyGifInfo WHERE id=?";
				return _query;
			}
		};
	}

	@Override
	public void insert(CustomDiyGifInfo... customDiyGifInfo) {
		// Fails at once if a suspending Room transaction is active, rather than letting this
		// blocking call run inside it.
		__db.assertNotSuspendingTransaction();
		// The whole batch is all-or-nothing. If one row aborts, setTransactionSuccessful is
		// skipped and endTransaction rolls back the rows already inserted.
		__db.beginTransaction();
		try {
			__insertionAdapterOfCustomDiyGifInfo.insert(customDiyGifInfo);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void delete(CustomDiyGifInfo... customDiyGifInfo) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			// handleMultiple runs the delete once per entity. Entities with no matching id change
			// nothing and raise no error.
			__deletionAdapterOfCustomDiyGifInfo.handleMultiple(customDiyGifInfo);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void update(CustomDiyGifInfo... customDiyGifInfo) {
		__db.assertNotSuspendingTransaction();
		__db.beginTransaction();
		try {
			__updateAdapterOfCustomDiyGifInfo.handleMultiple(customDiyGifInfo);
			__db.setTransactionSuccessful();
		} finally {
			__db.endTransaction();
		}
	}

	@Override
	public void deleteById(int id) {
		__db.assertNotSuspendingTransaction();
		// The id is bound before the transaction starts. The finally block returns the shared
		// statement even if execution throws.
		final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
		int _argIndex = 1;
		_stmt.bindLong(_argIndex, id);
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
	public CustomDiyGifInfo findCustomDiyGifInfoByName(String name) {
		final String _sql = "SELECT * FROM CustomDiyGifInfo  WHERE name=?";
		// Takes a pooled query with one argument slot; release in finally returns it to the pool.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		// A null name is bound as NULL, and in SQL name = NULL matches no row, so the result is
		// then null.
		if (name == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, name);
		}
		__db.assertNotSuspendingTransaction();
		// false means the cursor is used directly rather than copied. null means no cancellation
		// signal.
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			// Column indexes are looked up by name once, and this throws if the table lacks a
			// column.
			final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
			final int _cursorIndexOfDiyArray = CursorUtil.getColumnIndexOrThrow(_cursor, "mDiyArray");
			final int _cursorIndexOfNormalColor = CursorUtil.getColumnIndexOrThrow(_cursor, "normalColor");
			final int _cursorIndexOfSelectColor = CursorUtil.getColumnIndexOrThrow(_cursor, "selectColor");
			final CustomDiyGifInfo _result;
			// Only the first row is read. The query has no ORDER BY, so with duplicate names the
			// row returned is whichever SQLite yields first.
			if(_cursor.moveToFirst()) {
				_result = new CustomDiyGifInfo();
				_result.setId(_cursor.getInt(_cursorIndexOfId));
				_result.setName(_cursor.getString(_cursorIndexOfName));
				_result.setDiyArray(_cursor.getString(_cursorIndexOfDiyArray));
				_result.setNormalColor(_cursor.getInt(_cursorIndexOfNormalColor));
				_result.setSelectColor(_cursor.getInt(_cursorIndexOfSelectColor));
			} else {
				_result = null;
			}
			return _result;
		} finally {
			// Runs even when mapping throws, so the cursor and the pooled query are never leaked.
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public CustomDiyGifInfo findCustomDiyGifInfoById(int id) {
		final String _sql = "SELECT * FROM CustomDiyGifInfo WHERE id=?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		_statement.bindLong(_argIndex, id);
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
			final int _cursorIndexOfDiyArray = CursorUtil.getColumnIndexOrThrow(_cursor, "mDiyArray");
			final int _cursorIndexOfNormalColor = CursorUtil.getColumnIndexOrThrow(_cursor, "normalColor");
			final int _cursorIndexOfSelectColor = CursorUtil.getColumnIndexOrThrow(_cursor, "selectColor");
			final CustomDiyGifInfo _result;
			// An id matches at most one row; no row gives null.
			if(_cursor.moveToFirst()) {
				_result = new CustomDiyGifInfo();
				_result.setId(_cursor.getInt(_cursorIndexOfId));
				_result.setName(_cursor.getString(_cursorIndexOfName));
				_result.setDiyArray(_cursor.getString(_cursorIndexOfDiyArray));
				_result.setNormalColor(_cursor.getInt(_cursorIndexOfNormalColor));
				_result.setSelectColor(_cursor.getInt(_cursorIndexOfSelectColor));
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
	public List<CustomDiyGifInfo> findAllCustomDiyGifInfo() {
		final String _sql = "SELECT * FROM CustomDiyGifInfo  order by id asc";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		__db.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
		try {
			final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
			final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
			final int _cursorIndexOfDiyArray = CursorUtil.getColumnIndexOrThrow(_cursor, "mDiyArray");
			final int _cursorIndexOfNormalColor = CursorUtil.getColumnIndexOrThrow(_cursor, "normalColor");
			final int _cursorIndexOfSelectColor = CursorUtil.getColumnIndexOrThrow(_cursor, "selectColor");
			// The list is sized to the row count up front. An empty table gives an empty list, not
			// null.
			final List<CustomDiyGifInfo> _result = new ArrayList<CustomDiyGifInfo>(_cursor.getCount());
			// The cursor starts before the first row, so moveToNext also reads row one. Rows come
			// in ascending id as the SQL orders them.
			while(_cursor.moveToNext()) {
				final CustomDiyGifInfo _item;
				_item = new CustomDiyGifInfo();
				_item.setId(_cursor.getInt(_cursorIndexOfId));
				_item.setName(_cursor.getString(_cursorIndexOfName));
				_item.setDiyArray(_cursor.getString(_cursorIndexOfDiyArray));
				_item.setNormalColor(_cursor.getInt(_cursorIndexOfNormalColor));
				_item.setSelectColor(_cursor.getInt(_cursorIndexOfSelectColor));
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}
}
