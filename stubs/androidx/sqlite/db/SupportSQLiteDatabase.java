// Stand-in for Room's SupportSQLiteDatabase: a thin wrapper over android.database.sqlite.SQLiteDatabase.
package androidx.sqlite.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class SupportSQLiteDatabase {

    private final SQLiteDatabase db;

    SupportSQLiteDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public Cursor query(String sql) {
        return query(sql, null);
    }

    /** Runs a query with args bound by type (null, number, String or byte[]); args may be null. */
    public Cursor query(String sql, Object[] args) {
        return db.rawQueryWithFactory((database, driver, editTable, query) -> {
            if (args != null) {
                for (int i = 0; i < args.length; i++) {
                    DatabaseUtils.bindObjectToProgram(query, i + 1, args[i]);
                }
            }
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null);
    }

    public SQLiteStatement compileStatement(String sql) {
        return db.compileStatement(sql);
    }
}
