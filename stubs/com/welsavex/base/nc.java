// Stand-in for Room's SupportSQLiteOpenHelper: opens the database through android.database.sqlite.SQLiteOpenHelper and an ml callback.
package com.welsavex.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class nc {

    private final SQLiteOpenHelper helper;

    nc(b configuration) {
        final ml callback = configuration.callback;
        helper = new SQLiteOpenHelper(configuration.context, configuration.name, null,
                callback.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                callback.onCreate(new nb(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(new nb(db));
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(new nb(db));
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                callback.onOpen(new nb(db));
            }
        };
    }

    /** Opens the database on first call (create/upgrade, then open); later calls reuse it. */
    public nb getWritableDatabase() {
        return new nb(helper.getWritableDatabase());
    }

    /** Open helper configuration. */
    public static class b {

        final Context context;
        final String name;
        final ml callback;

        public b(Context context, String name, ml callback) {
            this.context = context;
            this.name = name;
            this.callback = callback;
        }

        public static class a {

            public Context a;
            public String b;
            public ml c;

            public a(Context context) {
                this.a = context;
            }
        }
    }

    /** Open helper factory. */
    public static class c {

        public nc a(b configuration) {
            return new nc(configuration);
        }
    }
}
