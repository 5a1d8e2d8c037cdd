// Stand-in for the Room database runtime: the abstract database (RoomDatabase-like), opened lazily over android.database.sqlite.
package com.welsavex.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public abstract class mj {

    /** The open database, set by the generated open helper delegate when the database opens. */
    protected volatile nb a;
    protected mg d;
    protected List<b> f;
    private nc openHelper;

    public abstract nc b(mc configuration);

    public abstract mg a();

    void init(mc configuration) {
        openHelper = b(configuration);
        d = a();
        f = configuration.callbacks;
    }

    public nc getOpenHelper() {
        return openHelper;
    }

    /** Runs a query on the writable database, opening it on first use. */
    public Cursor query(String sql, Object[] args) {
        return openHelper.getWritableDatabase().query(sql, args);
    }

    public SQLiteStatement compileStatement(String sql) {
        return openHelper.getWritableDatabase().a(sql);
    }

    /** Database callback; a(db) runs each time the database is opened. */
    public abstract static class b {

        public void a(nb db) {
        }
    }

    /** Builds the generated {@code <ClassName>_Impl} subclass of the given database class. */
    public static class a<T extends mj> {

        public ArrayList<b> a;
        private final Context context;
        private final Class<T> klass;
        private final String name;

        public a(Context context, Class<T> klass, String name) {
            this.context = context;
            this.klass = klass;
            this.name = name;
        }

        public T a() {
            String implName = klass.getName() + "_Impl";
            T db;
            try {
                db = klass.cast(Class.forName(implName, true, klass.getClassLoader())
                        .getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + implName, e);
            }
            db.init(new mc(new nc.c(), context, name, a));
            return db;
        }
    }
}
