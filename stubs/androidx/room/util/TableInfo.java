// Stand-in for Room's TableInfo: a table's columns, foreign keys and indices, as expected or as read from the database.
package androidx.room.util;

import androidx.sqlite.db.SupportSQLiteDatabase;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class TableInfo {

    /** createdFrom value of columns read from the database. */
    private static final int CREATED_FROM_DATABASE = 2;

    public final String name;
    public final Map<String, Column> columns;
    public final Set<ForeignKey> foreignKeys;
    public final Set<Index> indices;

    public TableInfo(String name, Map<String, Column> columns, Set<ForeignKey> foreignKeys, Set<Index> indices) {
        this.name = name;
        this.columns = columns;
        this.foreignKeys = foreignKeys;
        this.indices = indices;
    }

    /** Reads the columns of a table; empty if the table does not exist. */
    public static Map<String, Column> readColumns(SupportSQLiteDatabase db, String table) {
        Map<String, Column> columns = new HashMap<>();
        Cursor cursor = db.query("PRAGMA table_info(`" + table + "`)");
        try {
            int name = cursor.getColumnIndex("name");
            int type = cursor.getColumnIndex("type");
            int notNull = cursor.getColumnIndex("notnull");
            int pk = cursor.getColumnIndex("pk");
            int defaultValue = cursor.getColumnIndex("dflt_value");
            while (cursor.moveToNext()) {
                columns.put(cursor.getString(name), new Column(cursor.getString(name),
                        cursor.getString(type), cursor.getInt(notNull) != 0, cursor.getInt(pk),
                        cursor.getString(defaultValue), CREATED_FROM_DATABASE));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    /** Reads the foreign keys of a table; the pragma lists each key's columns in order. */
    public static Set<ForeignKey> readForeignKeys(SupportSQLiteDatabase db, String table) {
        List<ForeignKey> keys = new ArrayList<>();
        Cursor cursor = db.query("PRAGMA foreign_key_list(`" + table + "`)");
        try {
            int seq = cursor.getColumnIndex("seq");
            int referenceTable = cursor.getColumnIndex("table");
            int from = cursor.getColumnIndex("from");
            int to = cursor.getColumnIndex("to");
            int onDelete = cursor.getColumnIndex("on_delete");
            int onUpdate = cursor.getColumnIndex("on_update");
            ForeignKey key = null;
            while (cursor.moveToNext()) {
                if (cursor.getInt(seq) == 0) {
                    key = new ForeignKey(cursor.getString(referenceTable), cursor.getString(onDelete),
                            cursor.getString(onUpdate), new ArrayList<>(), new ArrayList<>());
                    keys.add(key);
                }
                key.columnNames.add(cursor.getString(from));
                key.referenceColumnNames.add(cursor.getString(to));
            }
        } finally {
            cursor.close();
        }
        // Added only now: the keys' hash codes change while their columns are read.
        return new HashSet<>(keys);
    }

    /** Reads the indices created with CREATE INDEX, not those made for constraints. */
    public static Set<Index> readIndices(SupportSQLiteDatabase db, String table) {
        Set<Index> indices = new HashSet<>();
        Cursor cursor = db.query("PRAGMA index_list(`" + table + "`)");
        try {
            int name = cursor.getColumnIndex("name");
            int unique = cursor.getColumnIndex("unique");
            int origin = cursor.getColumnIndex("origin");
            while (cursor.moveToNext()) {
                if ("c".equals(cursor.getString(origin))) {
                    indices.add(new Index(cursor.getString(name), cursor.getInt(unique) == 1,
                            readIndexColumns(db, cursor.getString(name))));
                }
            }
        } finally {
            cursor.close();
        }
        return indices;
    }

    private static List<String> readIndexColumns(SupportSQLiteDatabase db, String index) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.query("PRAGMA index_info(`" + index + "`)");
        try {
            int name = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(name));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TableInfo)) {
            return false;
        }
        TableInfo other = (TableInfo) o;
        // Unlike Room, which skips the indices when either table has them as null, this stub
        // always compares them, so a null indices set on this table throws here.
        return name.equals(other.name) && columns.equals(other.columns)
                && foreignKeys.equals(other.foreignKeys) && indices.equals(other.indices);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, columns, foreignKeys, indices);
    }

    @Override
    public String toString() {
        return "TableInfo{name='" + name + "', columns=" + columns + ", foreignKeys="
                + foreignKeys + ", indices=" + indices + "}";
    }

    /** A column; equal columns have the same name, primary key position, affinity and nullability. */
    public static class Column {

        public final String name;
        public final String type;
        public final boolean notNull;
        public final int primaryKeyPosition;
        public final String defaultValue;
        public final String affinity;
        private final int createdFrom;

        public Column(String name, String type, boolean notNull, int primaryKeyPosition,
                String defaultValue, int createdFrom) {
            this.name = name;
            this.type = type;
            this.notNull = notNull;
            this.primaryKeyPosition = primaryKeyPosition;
            this.defaultValue = defaultValue;
            this.createdFrom = createdFrom;
            this.affinity = affinity(type);
        }

        /** SQLite's rules for the type affinity of a declared column type. */
        private static String affinity(String type) {
            String upper = type == null ? "" : type.toUpperCase(Locale.US);
            if (upper.contains("INT")) {
                return "INTEGER";
            }
            if (upper.contains("CHAR") || upper.contains("CLOB") || upper.contains("TEXT")) {
                return "TEXT";
            }
            if (upper.isEmpty() || upper.contains("BLOB")) {
                return "BLOB";
            }
            if (upper.contains("REAL") || upper.contains("FLOA") || upper.contains("DOUB")) {
                return "REAL";
            }
            return "NUMERIC";
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Column)) {
                return false;
            }
            // Room also checks defaults between a column declared by an entity and one read from
            // the database when the entity gives a default; this stub checks them only when both
            // columns were read from the database.
            Column other = (Column) o;
            // Defaults are compared only between two columns read from the database.
            if (createdFrom == CREATED_FROM_DATABASE && other.createdFrom == CREATED_FROM_DATABASE
                    && !Objects.equals(defaultValue, other.defaultValue)) {
                return false;
            }
            return name.equals(other.name) && primaryKeyPosition == other.primaryKeyPosition
                    && affinity.equals(other.affinity) && notNull == other.notNull;
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, primaryKeyPosition, affinity, notNull);
        }

        @Override
        public String toString() {
            return "Column{name='" + name + "', type='" + type + "', affinity='" + affinity
                    + "', notNull=" + notNull + ", primaryKeyPosition=" + primaryKeyPosition
                    + ", defaultValue='" + defaultValue + "'}";
        }
    }

    /** A foreign key. */
    public static class ForeignKey {

        public final String referenceTable;
        public final String onDelete;
        public final String onUpdate;
        public final List<String> columnNames;
        public final List<String> referenceColumnNames;

        public ForeignKey(String referenceTable, String onDelete, String onUpdate, List<String> columnNames,
                List<String> referenceColumnNames) {
            this.referenceTable = referenceTable;
            this.onDelete = onDelete;
            this.onUpdate = onUpdate;
            this.columnNames = columnNames;
            this.referenceColumnNames = referenceColumnNames;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ForeignKey)) {
                return false;
            }
            ForeignKey other = (ForeignKey) o;
            return referenceTable.equals(other.referenceTable) && onDelete.equals(other.onDelete)
                    && onUpdate.equals(other.onUpdate) && columnNames.equals(other.columnNames)
                    && referenceColumnNames.equals(other.referenceColumnNames);
        }

        @Override
        public int hashCode() {
            return Objects.hash(referenceTable, onDelete, onUpdate, columnNames,
                    referenceColumnNames);
        }

        @Override
        public String toString() {
            return "ForeignKey{referenceTable='" + referenceTable + "', onDelete='" + onDelete
                    + "', onUpdate='" + onUpdate + "', columnNames=" + columnNames
                    + ", referenceColumnNames=" + referenceColumnNames + "}";
        }
    }

    /** An index. */
    public static class Index {

        public final String name;
        public final boolean unique;
        public final List<String> columns;

        public Index(String name, boolean unique, List<String> columns) {
            this.name = name;
            this.unique = unique;
            this.columns = columns;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Index)) {
                return false;
            }
            Index other = (Index) o;
            // Names are compared exactly here, while Room counts any two index names that both
            // start with index_ as equal.
            return name.equals(other.name) && unique == other.unique
                    && columns.equals(other.columns);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, unique, columns);
        }

        @Override
        public String toString() {
            return "Index{name='" + name + "', unique=" + unique + ", columns=" + columns + "}";
        }
    }
}
