/*
 * Wraps each stored record as a history row; fromRecords keeps the input order, so the DAO's
 * newest-first order carries over into the list.
 */
package com.welsavex.base;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the scan history.
 */
public final class ScanHistoryItem {

    public final QRCodeRecord record;

    public ScanHistoryItem(QRCodeRecord record) {
        this.record = record;
    }

    public static List<ScanHistoryItem> fromRecords(List<QRCodeRecord> records) {
        final List<ScanHistoryItem> items = new ArrayList<>(records.size());
        for (QRCodeRecord record : records) {
            items.add(new ScanHistoryItem(record));
        }
        return items;
    }
}
