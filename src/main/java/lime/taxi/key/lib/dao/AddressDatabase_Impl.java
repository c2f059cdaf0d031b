/*
 * Builds the concrete address database behind AddressDatabase. Its open helper creates the
 * AddressHistory table, checks on every open that the stored table still has the expected columns
 * and key, and keeps the opened handle. Clearing the table and handing out one shared DAO complete
 * it. onOpen has to run before the invalidation tracker or the DAO can use the database, because
 * it stores the handle they rely on.
 */
package lime.taxi.key.lib.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The AddressDatabase Room opens (Room finds it by the name AddressDatabase_Impl): creates the
 * AddressHistory table for the entity's columns, checks it on open, and gives the DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AddressDatabase_Impl extends AddressDatabase {
  // Written into room_master_table on create, and passed as both identity hashes the helper checks
  // on open; it has to stay in step with the table definition below.
  private static final String IDENTITY_HASH = "6b1f0d7e4a2c9b3e8f5d1a7c2e4b6d90";

  // Volatile, so the unlocked read in addressHistoryDao sees a fully built DAO that another thread
  // published.
  private volatile AddressHistoryDao _addressHistoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 here must equal version = 1 on AddressDatabase; when the stored file has another
    // version, the helper migrates or falls back to dropAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The key is the pair (idx, configId), so one idx may be stored once per configId;
        // inserting an existing pair is a conflict.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AddressHistory` (`idx` TEXT NOT NULL, `description` TEXT, `isFavorited` INTEGER NOT NULL, `json` TEXT, `createtime` TEXT, `configId` INTEGER NOT NULL, PRIMARY KEY(`idx`, `configId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row, even when this runs
        // again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Every stored address is lost here, and only then are the registered callbacks told about
        // the destructive migration.
        _db.execSQL("DROP TABLE IF EXISTS `AddressHistory`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the tracker is initialised, because the tracker works on this handle.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsAddressHistory = new HashMap<String, TableInfo.Column>(6);
        // The arguments are name, type, not-null flag, position in the primary key (0 when not
        // part of it), and default; idx is key part 1 and configId part 2, as in PRIMARY KEY(idx,
        // configId).
        _columnsAddressHistory.put("idx", new TableInfo.Column("idx", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressHistory.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressHistory.put("isFavorited", new TableInfo.Column("isFavorited", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressHistory.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressHistory.put("createtime", new TableInfo.Column("createtime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAddressHistory.put("configId", new TableInfo.Column("configId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAddressHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAddressHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAddressHistory = new TableInfo("AddressHistory", _columnsAddressHistory, _foreignKeysAddressHistory, _indicesAddressHistory);
        final TableInfo _existingAddressHistory = TableInfo.read(_db, "AddressHistory");
        // Any difference in columns, types, nullability, key order, foreign keys or indices fails
        // the check, and the message shows both the expected and the found layout.
        if (!_infoAddressHistory.equals(_existingAddressHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "AddressHistory(lime.taxi.key.lib.dao.addressbase.AddressHistory).\n"
                  + " Expected:\n" + _infoAddressHistory + "\n"
                  + " Found:\n" + _existingAddressHistory);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    // Observers hear about writes to AddressHistory, the only table tracked.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AddressHistory");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, even though the database otherwise allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AddressHistory`");
      super.setTransactionSuccessful();
    } finally {
      // The checkpoint and VACUUM run after the transaction ends, even if the delete failed;
      // VACUUM is skipped while an outer transaction is open, since SQLite cannot vacuum inside
      // one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AddressHistoryDao addressHistoryDao() {
    if (_addressHistoryDao != null) {
      return _addressHistoryDao;
    } else {
      // Checked again under the lock, so that two threads racing past the first check still create
      // only one DAO.
      synchronized(this) {
        if(_addressHistoryDao == null) {
          _addressHistoryDao = new AddressHistoryDao_Impl(this);
        }
        return _addressHistoryDao;
      }
    }
  }
}
