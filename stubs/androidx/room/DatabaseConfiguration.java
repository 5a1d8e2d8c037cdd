// Stand-in for Room's database configuration: what the database class needs to build its open helper.
package androidx.room;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.List;

public class DatabaseConfiguration {

    public final SupportSQLiteOpenHelper.Factory sqliteOpenHelperFactory;
    public final Context context;
    public final String name;
    public final List<RoomDatabase.Callback> callbacks;

    public DatabaseConfiguration(SupportSQLiteOpenHelper.Factory factory, Context context, String name,
            List<RoomDatabase.Callback> callbacks) {
        this.sqliteOpenHelperFactory = factory;
        this.context = context;
        this.name = name;
        this.callbacks = callbacks;
    }
}
