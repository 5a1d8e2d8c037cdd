package com.welsavex.toolbox.qrcode.db;

import android.app.Application;

import androidx.room.RoomDatabase;

import com.blankj.utilcode.util.Utils;
import com.welsavex.base.AppDatabaseCallback;
import com.welsavex.base.QRCodeItemDao;

import java.util.ArrayList;

public abstract class AppDatabase extends RoomDatabase {

  private static volatile AppDatabase instance = null;

  /**
   * Double-checked locking on a volatile field: concurrent first calls build exactly one database,
   * and later calls skip the lock.
   */
  public static AppDatabase getInstance() {
    if (instance == null) {
      synchronized (AppDatabase.class) {
        if (instance == null) {
          Application application = Utils.getApp();
          if ("qr_code_kit".trim().length() == 0) {
            throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
          }
          RoomDatabase.Builder<AppDatabase> builder = new RoomDatabase.Builder<>(application, AppDatabase.class, "qr_code_kit");
          AppDatabaseCallback callback = new AppDatabaseCallback();
          // The callback list starts null and is created on the first add.
          if (builder.mCallbacks == null) {
            builder.mCallbacks = new ArrayList<>();
          }
          builder.mCallbacks.add(callback);
          // Assigned only after the build finishes, so no thread sees a half-built instance.
          instance = builder.build();
        }
      }
    }
    return instance;
  }

  public abstract QRCodeItemDao getQrCodeItemDao();
}
