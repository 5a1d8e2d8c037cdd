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
                // The old and new versions are dropped here, though the library's callback
                // receives both.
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
        // Each call wraps the open database in a new SupportSQLiteDatabase, where the library
        // keeps one wrapper per open database and returns that same one.
        return new SupportSQLiteDatabase(helper.getWritableDatabase());
    }

    /** Open helper configuration. */
    public static class Configuration {

        final Context context;
        final String name;
        final RoomOpenHelper callback;

        Configuration(Context context, String name, RoomOpenHelper callback) {
            this.context = context;
            this.name = name;
            this.callback = callback;
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }

        public static class Builder {

            private final Context mContext;
            private String mName;
            private RoomOpenHelper mCallback;

            Builder(Context context) {
                this.mContext = context;
            }

            public Builder name(String name) {
                mName = name;
                return this;
            }

            public Builder callback(RoomOpenHelper callback) {
                mCallback = callback;
                return this;
            }

            /** Both the callback and the context must be set. */
            public Configuration build() {
                if (mCallback == null) {
                    throw new IllegalArgumentException("Must set a callback to create the configuration.");
                }
                if (mContext == null) {
                    throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
                }
                return new Configuration(mContext, mName, mCallback);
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
