/*
 * Runs the DAO's SQL against the Room database by hand. Each method returns a deferred Rx source
 * whose body queries or compiles a statement and binds values from the record. It then closes the
 * cursor or statement in finally, even on failure. Nothing runs until subscription, so callers
 * choose the thread with subscribeOn.
 */
package com.welsavex.base;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

public final class QRCodeItemDao_Impl implements QRCodeItemDao {

    private final RoomDatabase __db;

    public QRCodeItemDao_Impl(RoomDatabase db) {
        this.__db = db;
    }

    @Override
    public Single<List<QRCodeRecord>> getAll() {
        return Single.fromCallable(() -> {
            // Ties on createdTime fall back to id, so of two scans made in the same millisecond,
            // the later insert is listed first.
            Cursor _cursor = __db.query(
                    "SELECT * FROM `qr_code_item` ORDER BY `createdTime` DESC, `id` DESC", null);
            try {
                // Columns are looked up by name once; a table without id, content or createdTime
                // throws here and fails the Single.
                int _id = _cursor.getColumnIndexOrThrow("id");
                int _content = _cursor.getColumnIndexOrThrow("content");
                int _createdTime = _cursor.getColumnIndexOrThrow("createdTime");
                List<QRCodeRecord> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    QRCodeRecord _item = new QRCodeRecord(_cursor.getString(_content));
                    _item.id = _cursor.getLong(_id);
                    _item.createdTime = _cursor.getLong(_createdTime);
                    _result.add(_item);
                }
                return _result;
            } finally {
                _cursor.close();
            }
        });
    }

    @Override
    public Completable delete(QRCodeRecord record) {
        return Completable.fromAction(() -> {
            SQLiteStatement _stmt = __db.compileStatement(
                    "DELETE FROM `qr_code_item` WHERE `id` = ?");
            try {
                _stmt.bindLong(1, record.id);
                _stmt.executeUpdateDelete();
            } finally {
                _stmt.close();
            }
        });
    }

    @Override
    public Completable insert(QRCodeRecord record) {
        return Completable.fromAction(() -> {
            SQLiteStatement _stmt = __db.compileStatement(
                    "INSERT INTO `qr_code_item` (`content`,`createdTime`) VALUES (?,?)");
            try {
                // A null text is bound as SQL NULL, since bindString does not accept null.
                if (record.text == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, record.text);
                }
                _stmt.bindLong(2, record.createdTime);
                // The new row id is written back into the record, so the record can later be
                // deleted by id.
                record.id = _stmt.executeInsert();
            } finally {
                _stmt.close();
            }
        });
    }
}
