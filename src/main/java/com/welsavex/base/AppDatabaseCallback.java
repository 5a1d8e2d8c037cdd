package com.welsavex.base;

import androidx.room.RoomDatabase;

/**
 * The callback AppDatabase registers; it keeps the default (empty) hooks.
 */
public class AppDatabaseCallback extends RoomDatabase.Callback {
}
