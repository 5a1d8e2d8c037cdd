// Stand-in for the Room database runtime: the abstract database, opened lazily over android.database.sqlite.
package androidx.room;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class RoomDatabase {

    /** The open database, set by the generated open helper delegate when the database opens. */
    protected volatile SupportSQLiteDatabase mDatabase;
    protected InvalidationTracker mInvalidationTracker;
    protected List<Callback> mCallbacks;
    private SupportSQLiteOpenHelper openHelper;

    public abstract SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration);

    public abstract InvalidationTracker createInvalidationTracker();

    void init(DatabaseConfiguration configuration) {
        openHelper = createOpenHelper(configuration);
        mInvalidationTracker = createInvalidationTracker();
        mCallbacks = configuration.callbacks;
    }

    public SupportSQLiteOpenHelper getOpenHelper() {
        return openHelper;
    }

    /** Runs a query on the writable database, opening it on first use. */
    public Cursor query(String sql, Object[] args) {
        return openHelper.getWritableDatabase().query(sql, args);
    }

    public SQLiteStatement compileStatement(String sql) {
        return openHelper.getWritableDatabase().compileStatement(sql);
    }

    /** Database callback; onOpen(db) runs each time the database is opened. */
    public abstract static class Callback {

        public void onOpen(SupportSQLiteDatabase db) {
        }
    }

    /** Builds the generated {@code <ClassName>_Impl} subclass of the given database class. */
    public static class Builder<T extends RoomDatabase> {

        private ArrayList<Callback> mCallbacks;
        private final Context context;
        private final Class<T> klass;
        private final String name;

        Builder(Context context, Class<T> klass, String name) {
            this.context = context;
            this.klass = klass;
            this.name = name;
        }

        /** Adds a callback; the list starts null and is created on the first add. */
        public Builder<T> addCallback(Callback callback) {
            if (mCallbacks == null) {
                mCallbacks = new ArrayList<>();
            }
            mCallbacks.add(callback);
            return this;
        }

        public T build() {
            String implName = klass.getName() + "_Impl";
            T db;
            try {
                db = klass.cast(Class.forName(implName, true, klass.getClassLoader())
                        .getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + implName, e);
            }
            db.init(new DatabaseConfiguration(new SupportSQLiteOpenHelper.Factory(), context, name, mCallbacks));
            return db;
        }
    }
}
