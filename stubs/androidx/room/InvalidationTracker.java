// Stand-in for Room's InvalidationTracker: a temp-table log that triggers mark when tracked tables change.
package androidx.room;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class InvalidationTracker {

    private static final String[] TRIGGERS = {"UPDATE", "DELETE", "INSERT"};

    /** Whether the log table and triggers are set up. */
    public volatile boolean mInitialized;
    /** Statement that resets the invalidated flags. */
    public volatile SQLiteStatement mCleanupStatement;
    private final String[] tableNames;

    /** Views only matter to observers, which are not supported, so viewTables and db are unused. */
    public InvalidationTracker(RoomDatabase db, Map<String, String> shadowTables, Map<String, Set<String>> viewTables,
            String... tableNames) {
        this.tableNames = new String[tableNames.length];
        for (int i = 0; i < tableNames.length; i++) {
            String shadow = shadowTables.get(tableNames[i]);
            this.tableNames[i] = (shadow != null ? shadow : tableNames[i]).toLowerCase(Locale.US);
        }
    }

    /** Adds a log row and the modification triggers for each tracked table; the id is its index. */
    public void syncTriggers(SupportSQLiteDatabase db) {
        for (int id = 0; id < tableNames.length; id++) {
            db.execSQL("INSERT OR IGNORE INTO room_table_modification_log VALUES(?, 0)",
                    new Object[]{id});
            // SQLite takes no parameters in a trigger body, so the id is written into it.
            for (String trigger : TRIGGERS) {
                db.execSQL("CREATE TEMP TRIGGER IF NOT EXISTS room_table_modification_trigger_"
                        + tableNames[id] + "_" + trigger + " AFTER " + trigger + " ON `"
                        + tableNames[id] + "` BEGIN UPDATE room_table_modification_log"
                        + " SET invalidated = 1 WHERE table_id = " + id
                        + " AND invalidated = 0; END");
            }
        }
    }
}
