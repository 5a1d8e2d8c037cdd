package com.welsavex.toolbox.qrcode.db;

import android.database.Cursor;
import android.util.Log;

import com.welsavex.base.QRCodeItemDao;
import com.welsavex.base.QRCodeItemDao_Impl;
import com.welsavex.base.mc;
import com.welsavex.base.mg;
import com.welsavex.base.ml;
import com.welsavex.base.mw;
import com.welsavex.base.nb;
import com.welsavex.base.nc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Creates, validates and opens the qr_code_item schema; the SQL here and the expected columns in
 * d() must agree.
 */
public final class AppDatabase_Impl extends AppDatabase {

  private volatile QRCodeItemDao qrCodeItemDao;

  @Override
  public final nc b(mc configuration) {
    ml openHelper = new ml(configuration, new ml.a(1) {

      @Override
      public final void b(nb db) {
        // Keep this column set in step with the expected columns in d(), or validation reports a
        // mismatch on open.
        db.c(
            "CREATE TABLE IF NOT EXISTS `qr_code_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `content` TEXT, `createdTime` INTEGER NOT NULL)");
        db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
            + "identity_hash TEXT)");
        // This identity hash must equal the first hash passed at the end of the open helper call
        // below.
        db.c(
            "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42,"
                + " 'e6b077ce5f394fd65cb7e34561be2cf2')");
      }

      @Override
      public final void a(nb db) {
        db.c("DROP TABLE IF EXISTS `qr_code_item`");
        if (AppDatabase_Impl.this.f != null) {
          int _size = AppDatabase_Impl.this.f.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.f.get(_i);
          }
        }
      }

      @Override
      public final void a() {
        if (AppDatabase_Impl.this.f != null) {
          int _size = AppDatabase_Impl.this.f.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.f.get(_i);
          }
        }
      }

      @Override
      public final void c(nb db) {
        // The database is stored and the tracker set up before callbacks run, so callbacks see a
        // ready database.
        AppDatabase_Impl.this.a = db;
        AppDatabase_Impl.this.initInvalidationTracker(db);
        if (AppDatabase_Impl.this.f != null) {
          int _size = AppDatabase_Impl.this.f.size();
          for (int _i = 0; _i < _size; _i++) {
            AppDatabase_Impl.this.f.get(_i).a(db);
          }
        }
      }

      @Override
      public final void e(nb _db) {
        List<String> _dropSql = new ArrayList<>();
        // Names are collected and the cursor closed before any DROP runs, so sqlite_master is not
        // changed while it is read. Only triggers starting with room_fts_content_sync_ are
        // dropped.
        Cursor _cursor = _db.b(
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
            _db.c("DROP TRIGGER IF EXISTS " + _drop);
          }
        }
      }

      @Override
      public final ml.b d(nb db) {
        // Must mirror the CREATE TABLE above: id is the only primary key, id and createdTime are
        // non-null, content may be null.
        final HashMap<String, mw.a> _columnsQrCodeItem = new HashMap<String, mw.a>(3);
        _columnsQrCodeItem.put("id", new mw.a("id", "INTEGER", true, 1, null, 1));
        _columnsQrCodeItem.put("content", new mw.a("content", "TEXT", false, 0, null, 1));
        _columnsQrCodeItem.put("createdTime", new mw.a("createdTime", "INTEGER", true, 0, null, 1));
        final HashSet<mw.b> _foreignKeysQrCodeItem = new HashSet<mw.b>(0);
        final HashSet<mw.d> _indicesQrCodeItem = new HashSet<mw.d>(0);
        final mw _infoQrCodeItem = new mw("qr_code_item", _columnsQrCodeItem,
            _foreignKeysQrCodeItem, _indicesQrCodeItem);
        final Map<String, mw.a> _existingColumns = mw.b(db, "qr_code_item");
        final Set<mw.b> _existingForeignKeys = mw.a(db, "qr_code_item");
        final Set<mw.d> _existingIndices = mw.c(db, "qr_code_item");
        final mw _existingQrCodeItem = new mw("qr_code_item", _existingColumns,
            _existingForeignKeys, _existingIndices);
        // Any difference in columns, foreign keys or indices fails validation; none of the last
        // two are expected. Both descriptions go into the message.
        if (!_infoQrCodeItem.equals(_existingQrCodeItem)) {
          return new ml.b(false,
              "qr_code_item(com.welsavex.qrcode.entity.QRCodeItem).\n"
                  + " Expected:\n" + _infoQrCodeItem + "\n"
                  + " Found:\n" + _existingQrCodeItem);
        }
        return new ml.b(true, null);
      }
    }, "e6b077ce5f394fd65cb7e34561be2cf2", "0349681ddfbb3fa9d83d537ca3198ac4");
    final nc.b.a _sqliteConfigBuilder = new nc.b.a(configuration.b);
    _sqliteConfigBuilder.b = configuration.c;
    _sqliteConfigBuilder.c = openHelper;
    if (_sqliteConfigBuilder.c == null) throw new IllegalArgumentException(
        "Must set a callback to create the configuration.");
    if (_sqliteConfigBuilder.a == null) throw new IllegalArgumentException(
        "Must set a non-null context to create the configuration.");
    final nc.b _sqliteConfig = new nc.b(
        _sqliteConfigBuilder.a, _sqliteConfigBuilder.b, _sqliteConfigBuilder.c
    );
    return configuration.a.a(_sqliteConfig);
  }

  @Override
  public final mg a() {
    // No shadow tables or views, so only qr_code_item is tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new mg(this, _shadowTablesMap, _viewTables, "qr_code_item");
  }

  @Override
  public final QRCodeItemDao getQrCodeItemDao() {
    // Built lazily; the volatile field and the lock on this make racing first calls share one DAO.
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
  private void initInvalidationTracker(nb db) {
    mg tracker = d;
    synchronized (tracker) {
      // A second call returns early: re-running the CREATE TEMP TABLE without IF NOT EXISTS would
      // fail.
      if (tracker.e) {
        Log.e("ROOM", "Invalidation tracker is initialized twice :/.");
        return;
      }
      db.c("PRAGMA temp_store = MEMORY;");
      db.c("PRAGMA recursive_triggers='ON';");
      db.c("CREATE TEMP TABLE room_table_modification_log(table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)");
      tracker.a(db);
      // Compiled once and kept for reuse; it resets only rows marked 1.
      tracker.f = db.a("UPDATE room_table_modification_log SET invalidated = 0 WHERE invalidated = 1 ");
      // Set last, so an exception above leaves the tracker uninitialized and a later call retries.
      tracker.e = true;
    }
  }
}
