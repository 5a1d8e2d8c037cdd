// Stand-in for Room's entry point: makes the builder of a database class.
package androidx.room;

import android.content.Context;

public final class Room {

    /** A builder of the database stored under name; the name may not be empty. */
    public static <T extends RoomDatabase> RoomDatabase.Builder<T> databaseBuilder(Context context,
            Class<T> klass, String name) {
        if (name == null || name.trim().length() == 0) {
            throw new IllegalArgumentException("Cannot build a database with null or empty name."
                    + " If you are trying to create an in memory database, use"
                    + " Room.inMemoryDatabaseBuilder");
        }
        return new RoomDatabase.Builder<>(context, klass, name);
    }
}
