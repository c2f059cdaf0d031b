/*
 * Reads and writes AddressHistory rows in an SQLite table through Room. The constructor prepares
 * one insert adapter and two reusable delete statements, which insert, delete and deleteAll bind
 * and run inside a transaction. The two read methods build a pooled query on each call, bind idx
 * and configId, and map each cursor row back into an AddressHistory. Every method first asserts
 * that it is not inside a suspending transaction, and each acquired statement or cursor is
 * released in a finally block.
 */
package lime.taxi.key.lib.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lime.taxi.key.lib.dao.addressbase.AddressHistory;

@SuppressWarnings("unchecked")
public final class AddressHistoryDao_Impl implements AddressHistoryDao {
  private final RoomDatabase __db;

  /**
   * Binds the six entity fields into an INSERT OR ABORT; a row that breaks a table constraint
   * makes the insert throw instead of replacing the existing row.
   */
  private final EntityInsertionAdapter<AddressHistory> __insertionAdapterOfAddressHistory;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AddressHistoryDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAddressHistory = new EntityInsertionAdapter<AddressHistory>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final AddressHistory value) {
        if (value.getIdx() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getIdx());
        }
        if (value.getDescription() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getDescription());
        }
        // SQLite has no boolean type, so the flag is stored as 1 or 0; the read methods turn any
        // nonzero value back into true.
        final int _tmp = value.isFavorited() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (value.getJson() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getJson());
        }
        if (value.getCreatetime() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getCreatetime());
        }
        // configId is bound as a number with no null branch, while each string column binds SQL
        // NULL when its getter returns null.
        statement.bindLong(6, value.getConfigId());
      }

      @Override
      protected String createQuery() {
        // The column order here must match bind indexes 1 to 6 in bind above.
        return "INSERT OR ABORT INTO `AddressHistory` (`idx`,`description`,`isFavorited`,`json`,`createtime`,`configId`) VALUES (?,?,?,?,?,?)";
      }
    };
    // The statement is compiled once and shared between calls; acquire hands it out and release
    // returns it, so every use pairs them in a finally block.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold, so a row is removed only when idx and configId both match; a
        // null argument binds NULL, and "= NULL" is never true in SQL, so nothing is deleted.
        final String _query = "DELETE FROM addresshistory where idx = ? and configId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM addresshistory";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed, because every column maps directly to a string, an int or a
   * boolean.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final AddressHistory addressHistory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // write back.
      __insertionAdapterOfAddressHistory.insert(addressHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String idx, final Integer configId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // Bind indexes follow the order of the ? placeholders: 1 is idx and 2 is configId.
    int _argIndex = 1;
    if (idx == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, idx);
    }
    _argIndex = 2;
    if (configId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, configId);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // This is the outer finally, so the shared statement is returned even when the transaction
      // fails to begin or the delete throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<AddressHistory> getAll(final Integer configId) {
    // createtime is a text column, so "newest first" is text ordering; it is chronological only if
    // the stored strings sort that way.
    final String _sql = "SELECT * FROM addresshistory where configId = ? order by createtime desc";
    // The second argument is the number of bind placeholders in the SQL, which is one here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null configId binds NULL, which matches no row, so the result is an empty list.
    if (configId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, configId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop, and a missing column throws instead
      // of reading the wrong field.
      final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsFavorited = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorited");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfCreatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "createtime");
      final int _cursorIndexOfConfigId = CursorUtil.getColumnIndexOrThrow(_cursor, "configId");
      // The list is presized to the cursor's row count, so it holds exactly one entry per matching
      // row.
      final List<AddressHistory> _result = new ArrayList<AddressHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AddressHistory _item;
        final String _tmpIdx;
        if (_cursor.isNull(_cursorIndexOfIdx)) {
          _tmpIdx = null;
        } else {
          _tmpIdx = _cursor.getString(_cursorIndexOfIdx);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final boolean _tmpIsFavorited;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorited);
        _tmpIsFavorited = _tmp != 0;
        final String _tmpJson;
        if (_cursor.isNull(_cursorIndexOfJson)) {
          _tmpJson = null;
        } else {
          _tmpJson = _cursor.getString(_cursorIndexOfJson);
        }
        final String _tmpCreatetime;
        if (_cursor.isNull(_cursorIndexOfCreatetime)) {
          _tmpCreatetime = null;
        } else {
          _tmpCreatetime = _cursor.getString(_cursorIndexOfCreatetime);
        }
        final int _tmpConfigId;
        // configId is read without a null check, matching the way insert always binds it as a
        // number.
        _tmpConfigId = _cursor.getInt(_cursorIndexOfConfigId);
        _item = new AddressHistory(_tmpIdx,_tmpDescription,_tmpIsFavorited,_tmpJson,_tmpCreatetime,_tmpConfigId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AddressHistory getFromIdx(final String idx, final Integer configId) {
    final String _sql = "SELECT * FROM addresshistory where idx = ? and configId = ?";
    // Two placeholders are declared here, idx and configId, bound in that order below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (idx == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, idx);
    }
    _argIndex = 2;
    if (configId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, configId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsFavorited = CursorUtil.getColumnIndexOrThrow(_cursor, "isFavorited");
      final int _cursorIndexOfJson = CursorUtil.getColumnIndexOrThrow(_cursor, "json");
      final int _cursorIndexOfCreatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "createtime");
      final int _cursorIndexOfConfigId = CursorUtil.getColumnIndexOrThrow(_cursor, "configId");
      final AddressHistory _result;
      // Only the first matching row is mapped; when no row matches, the method returns null rather
      // than throwing.
      if (_cursor.moveToFirst()) {
        final String _tmpIdx;
        if (_cursor.isNull(_cursorIndexOfIdx)) {
          _tmpIdx = null;
        } else {
          _tmpIdx = _cursor.getString(_cursorIndexOfIdx);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final boolean _tmpIsFavorited;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavorited);
        _tmpIsFavorited = _tmp != 0;
        final String _tmpJson;
        if (_cursor.isNull(_cursorIndexOfJson)) {
          _tmpJson = null;
        } else {
          _tmpJson = _cursor.getString(_cursorIndexOfJson);
        }
        final String _tmpCreatetime;
        if (_cursor.isNull(_cursorIndexOfCreatetime)) {
          _tmpCreatetime = null;
        } else {
          _tmpCreatetime = _cursor.getString(_cursorIndexOfCreatetime);
        }
        final int _tmpConfigId;
        _tmpConfigId = _cursor.getInt(_cursorIndexOfConfigId);
        _result = new AddressHistory(_tmpIdx,_tmpDescription,_tmpIsFavorited,_tmpJson,_tmpCreatetime,_tmpConfigId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
