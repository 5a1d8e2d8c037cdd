// Stand-in for Room's SupportSQLiteOpenHelper: opens the database through android.database.sqlite.SQLiteOpenHelper and a RoomOpenHelper callback.
package androidx.sqlite.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.room.RoomOpenHelper;

public class SupportSQLiteOpenHelper {

    private final SQLiteOpenHelper helper;

    SupportSQLiteOpenHelper(Configuration configuration) {
        final RoomOpenHelper callback = configuration.callback;
        helper = new SQLiteOpenHelper(configuration.context, configuration.name, null,
                callback.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                callback.onCreate(new SupportSQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(new SupportSQLiteDatabase(db));
            }

            @Override
            public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(new SupportSQLiteDatabase(db));
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                callback.onOpen(new SupportSQLiteDatabase(db));
            }
        };
    }

    /** Opens the database on first call (create/upgrade, then open); later calls reuse it. */
    public SupportSQLiteDatabase getWritableDatabase() {
        return new SupportSQLiteDatabase(helper.getWritableDatabase());
    }

    /** Open helper configuration. */
    public static class Configuration {

        final Context context;
        final String name;
        final RoomOpenHelper callback;

        public Configuration(Context context, String name, RoomOpenHelper callback) {
            this.context = context;
            this.name = name;
            this.callback = callback;
        }

        public static class Builder {

            public Context mContext;
            public String mName;
            public RoomOpenHelper mCallback;

            public Builder(Context context) {
                this.mContext = context;
            }
        }
    }

    /** Open helper factory. */
    public static class Factory {

        public SupportSQLiteOpenHelper create(Configuration configuration) {
            return new SupportSQLiteOpenHelper(configuration);
        }
    }
}
