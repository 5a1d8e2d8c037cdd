// Stand-in for Room's RoomOpenHelper: creates, recreates, checks and opens the schema through its delegate.
package androidx.room;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class RoomOpenHelper {

    public final int version;
    private final Delegate delegate;
    private final String identityHash;
    private final String legacyHash;

    /** The configuration is not needed: there are no migrations. */
    public RoomOpenHelper(DatabaseConfiguration configuration, Delegate delegate, String identityHash, String legacyHash) {
        this.version = delegate.version;
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    public void onCreate(SupportSQLiteDatabase db) {
        delegate.createAllTables(db);
        validate(db);
        delegate.onCreate();
    }

    /** Any version change drops and recreates the tables. */
    public void onUpgrade(SupportSQLiteDatabase db) {
        delegate.onPreMigrate(db);
        delegate.dropAllTables(db);
        delegate.createAllTables(db);
        validate(db);
    }

    public void onOpen(SupportSQLiteDatabase db) {
        String hash = readIdentityHash(db);
        if (!identityHash.equals(hash) && !legacyHash.equals(hash)) {
            throw new IllegalStateException("Room cannot verify the data integrity. Looks like"
                    + " you've changed schema but forgot to update the version number. You can"
                    + " simply fix this by increasing the version number.");
        }
        validate(db);
        delegate.onOpen(db);
    }

    private void validate(SupportSQLiteDatabase db) {
        ValidationResult result = delegate.onValidateSchema(db);
        if (!result.isValid) {
            throw new IllegalStateException("Database has an invalid schema: "
                    + result.expectedFoundMsg);
        }
    }

    /** Returns the stored identity hash, or null without room_master_table or its row. */
    private static String readIdentityHash(SupportSQLiteDatabase db) {
        if (readFirst(db, "SELECT name FROM sqlite_master WHERE type = ? AND name = ?",
                new Object[]{"table", "room_master_table"}) == null) {
            return null;
        }
        return readFirst(db, "SELECT identity_hash FROM room_master_table WHERE id = ?",
                new Object[]{42});
    }

    private static String readFirst(SupportSQLiteDatabase db, String sql, Object[] args) {
        Cursor cursor = db.query(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Schema operations generated for one database. */
    public abstract static class Delegate {

        final int version;

        public Delegate(int version) {
            this.version = version;
        }

        /** Creates all tables. */
        public abstract void createAllTables(SupportSQLiteDatabase db);

        /** Drops all tables. */
        public abstract void dropAllTables(SupportSQLiteDatabase db);

        /** Called after the tables were created. */
        public abstract void onCreate();

        /** Called when the database is opened. */
        public abstract void onOpen(SupportSQLiteDatabase db);

        /** Cleanup before the schema is rebuilt and validated. */
        public abstract void onPreMigrate(SupportSQLiteDatabase db);

        public abstract ValidationResult onValidateSchema(SupportSQLiteDatabase db);
    }

    /** Schema validation result. */
    public static class ValidationResult {

        public final boolean isValid;
        public final String expectedFoundMsg;

        public ValidationResult(boolean isValid, String expectedFoundMsg) {
            this.isValid = isValid;
            this.expectedFoundMsg = expectedFoundMsg;
        }
    }
}
