package com.welsavex.base;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Access to the qr_code_item table. Each call runs its SQL when subscribed.
 */
public interface QRCodeItemDao {

    /** All records, newest first. */
    Single<List<QRCodeRecord>> getAll();

    /** Deletes the row with the record's id. */
    Completable delete(QRCodeRecord record);

    /** Inserts the record's text and createdTime, then sets its id to the new row id. */
    Completable insert(QRCodeRecord record);
}
