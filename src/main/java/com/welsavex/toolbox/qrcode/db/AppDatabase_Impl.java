/*
 * Supplies the Room plumbing behind AppDatabase for schema version 1 with a single qr_code_item
 * table. createOpenHelper wires a RoomOpenHelper delegate that creates, validates and opens the
 * schema. On open it stores the database, sets up change tracking once, then forwards to
 * registered callbacks. The invalidation tracker watches only qr_code_item, and the DAO is built
 * lazily and shared per database instance.
 */
package com.welsavex.toolbox.qrcode.db;

import android.database.Cursor;
import android.util.Log;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.welsavex.base.QRCodeItemDao;
import com.welsavex.base.QRCodeItemDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Creates, validates and opens the qr_code_item schema; the SQL here and the expected columns in
 * onValidateSchema() must agree.
 */
public final class AppDatabase_Impl extends AppDatabase {

  /**
   * Cached DAO; volatile so the unlocked null check in getQrCodeItemDao sees a fully built
   * instance.
   */
  private volatile QRCodeItemDao qrCodeItemDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets the schema version; the first hash passed after the delegate must match the
    // one stored in room_master_table.
    RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {

      @Override
      public final void createAllTables(SupportSQLiteDatabase db) {
        // Keep this column set in step with the expected columns in onValidateSchema(), or validation reports a
        // mismatch on open.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `qr_code_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT, `createdTime` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
            + "identity_hash TEXT)");
        // Row 42 holds the same identity hash given to RoomOpenHelper, so a later open can tell
        // whether the schema on disk matches this code.
        db.execSQL(
            "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42,"
                + " 'e6b077ce5f394fd65cb7e34561be2cf2')");
      }

      @Override
      public final void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `qr_code_item`");
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i);
          }
        }
      }

      @Override
      public final void onCreate() {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i);
          }
        }
      }

      @Override
      public final void onOpen(SupportSQLiteDatabase db) {
        // The open database is stored before tracker setup and callbacks so both work against it.
        AppDatabase_Impl.this.mDatabase = db;
        AppDatabase_Impl.this.initInvalidationTracker(db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          int _size = AppDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public final void onPreMigrate(SupportSQLiteDatabase _db) {
        // Before a migration, removes triggers whose names start with room_fts_content_sync_;
        // names are gathered and the cursor closed first, so no DROP runs while the query is still
        // being read.
        List<String> _dropSql = new ArrayList<>();
        Cursor _cursor = _db.query(
            "SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
          while (_cursor.moveToNext()) {
            _dropSql.add(_cursor.getString(0));
          }
        } finally {
          _cursor.close();
        }
        for (String _drop : _dropSql) {
          if (_drop.startsWith("room_fts_content_sync_")) {
            _db.execSQL("DROP TRIGGER IF EXISTS " + _drop);
          }
        }
      }

      @Override
      public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Column arguments are name, type, notNull, primary-key position, default and source; id
        // is NOT NULL and first key column, content nullable, createdTime NOT NULL, matching the
        // CREATE TABLE statement.
        final HashMap<String, TableInfo.Column> _columnsQrCodeItem = new HashMap<String, TableInfo.Column>(3);
        _columnsQrCodeItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsQrCodeItem.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsQrCodeItem.put("createdTime", new TableInfo.Column("createdTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQrCodeItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQrCodeItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQrCodeItem = new TableInfo("qr_code_item", _columnsQrCodeItem,
            _foreignKeysQrCodeItem, _indicesQrCodeItem);
        // Reads the table as it exists on disk so it can be compared with the expected shape.
        final Map<String, TableInfo.Column> _existingColumns = TableInfo.readColumns(db, "qr_code_item");
        final Set<TableInfo.ForeignKey> _existingForeignKeys = TableInfo.readForeignKeys(db, "qr_code_item");
        final Set<TableInfo.Index> _existingIndices = TableInfo.readIndices(db, "qr_code_item");
        final TableInfo _existingQrCodeItem = new TableInfo("qr_code_item", _existingColumns,
            _existingForeignKeys, _existingIndices);
        // Any difference in columns, foreign keys or indices fails validation; the message prints
        // both shapes so the mismatch can be found.
        if (!_infoQrCodeItem.equals(_existingQrCodeItem)) {
          return new RoomOpenHelper.ValidationResult(false,
              "qr_code_item(com.welsavex.qrcode.entity.QRCodeItem).\n"
                  + " Expected:\n" + _infoQrCodeItem + "\n"
                  + " Found:\n" + _existingQrCodeItem);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e6b077ce5f394fd65cb7e34561be2cf2", "0349681ddfbb3fa9d83d537ca3198ac4");
    // The configured factory builds the helper with RoomOpenHelper as its callback, so the
    // delegate above runs when SQLite creates, upgrades or opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
        .builder(configuration.context)
        .name(configuration.name)
        .callback(openHelper)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // With no shadow tables or views, the tracker observes qr_code_item alone.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "qr_code_item");
  }

  @Override
  public final QRCodeItemDao getQrCodeItemDao() {
    // Fast path skips locking once the DAO exists; the second check inside the lock stops
    // concurrent first calls from creating two.
    if (qrCodeItemDao != null) {
      return qrCodeItemDao;
    } else {
      synchronized (this) {
        if (qrCodeItemDao == null) {
          qrCodeItemDao = new QRCodeItemDao_Impl(this);
        }
        return qrCodeItemDao;
      }
    }
  }

  // Sets up the temp table and triggers used to track table modifications, only once
  private void initInvalidationTracker(SupportSQLiteDatabase db) {
    InvalidationTracker tracker = mInvalidationTracker;
    synchronized (tracker) {
      // A second call logs and returns without touching the database, keeping setup to once per
      // tracker.
      if (tracker.mInitialized) {
        Log.e("ROOM", "Invalidation tracker is initialized twice :/.");
        return;
      }
      db.execSQL("PRAGMA temp_store = MEMORY;");
      db.execSQL("PRAGMA recursive_triggers='ON';");
      // Log of tracked tables keyed by table id, each with an invalidated flag that starts at 0.
      db.execSQL("CREATE TEMP TABLE room_table_modification_log(table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)");
      tracker.syncTriggers(db);
      // Compiled once and reused to reset every flag set to 1 back to 0.
      tracker.mCleanupStatement = db.compileStatement("UPDATE room_table_modification_log SET invalidated = 0 WHERE invalidated = 1 ");
      // Set last, so an exception in any earlier step leaves the tracker uninitialized.
      tracker.mInitialized = true;
    }
  }
}
