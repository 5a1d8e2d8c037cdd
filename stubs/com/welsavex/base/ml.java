// Stand-in for Room's RoomOpenHelper: creates, recreates, checks and opens the schema through its delegate.
package com.welsavex.base;

import android.database.Cursor;

public class ml {

    final int version;
    private final a delegate;
    private final String identityHash;
    private final String legacyHash;

    /** The configuration is not needed: there are no migrations. */
    public ml(mc configuration, a delegate, String identityHash, String legacyHash) {
        this.version = delegate.version;
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    void onCreate(nb db) {
        delegate.b(db);
        validate(db);
        delegate.a();
    }

    /** Any version change drops and recreates the tables. */
    void onUpgrade(nb db) {
        delegate.e(db);
        delegate.a(db);
        delegate.b(db);
        validate(db);
    }

    void onOpen(nb db) {
        String hash = readIdentityHash(db);
        if (!identityHash.equals(hash) && !legacyHash.equals(hash)) {
            throw new IllegalStateException("Room cannot verify the data integrity. Looks like"
                    + " you've changed schema but forgot to update the version number. You can"
                    + " simply fix this by increasing the version number.");
        }
        validate(db);
        delegate.c(db);
    }

    private void validate(nb db) {
        b result = delegate.d(db);
        if (!result.isValid) {
            throw new IllegalStateException("Database has an invalid schema: "
                    + result.expectedFoundMsg);
        }
    }

    /** Returns the stored identity hash, or null without room_master_table or its row. */
    private static String readIdentityHash(nb db) {
        if (readFirst(db, "SELECT name FROM sqlite_master WHERE type = ? AND name = ?",
                new Object[]{"table", "room_master_table"}) == null) {
            return null;
        }
        return readFirst(db, "SELECT identity_hash FROM room_master_table WHERE id = ?",
                new Object[]{42});
    }

    private static String readFirst(nb db, String sql, Object[] args) {
        Cursor cursor = db.query(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Schema operations generated for one database. */
    public abstract static class a {

        final int version;

        public a(int version) {
            this.version = version;
        }

        /** Creates all tables. */
        public abstract void b(nb db);

        /** Drops all tables. */
        public abstract void a(nb db);

        /** Called after the tables were created. */
        public abstract void a();

        /** Called when the database is opened. */
        public abstract void c(nb db);

        /** Cleanup before the schema is rebuilt and validated. */
        public abstract void e(nb db);

        public abstract b d(nb db);
    }

    /** Schema validation result. */
    public static class b {

        public final boolean isValid;
        public final String expectedFoundMsg;

        public b(boolean isValid, String expectedFoundMsg) {
            this.isValid = isValid;
            this.expectedFoundMsg = expectedFoundMsg;
        }
    }
}
