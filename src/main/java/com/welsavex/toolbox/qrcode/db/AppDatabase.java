/*
 * Lazily builds one Room database, qr_code_kit, from the app context with AppDatabaseCallback
 * attached, and exposes its QR code item DAO.
 */
package com.welsavex.toolbox.qrcode.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.blankj.utilcode.util.Utils;
import com.welsavex.base.AppDatabaseCallback;
import com.welsavex.base.QRCodeItemDao;

public abstract class AppDatabase extends RoomDatabase {

  private static volatile AppDatabase instance = null;

  /**
   * The volatile field plus a re-check inside the lock lets racing first callers build only one
   * instance.
   */
  public static AppDatabase getInstance() {
    if (instance == null) {
      synchronized (AppDatabase.class) {
        if (instance == null) {
          instance = Room.databaseBuilder(Utils.getApp(), AppDatabase.class, "qr_code_kit")
              .addCallback(new AppDatabaseCallback())
              .build();
        }
      }
    }
    return instance;
  }

  public abstract QRCodeItemDao getQrCodeItemDao();
}
