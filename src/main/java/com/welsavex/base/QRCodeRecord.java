package com.welsavex.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One scan, stored as a qr_code_item row (text in the content column) and passed between
 * activities under the extra "DATA".
 */
public class QRCodeRecord implements Parcelable {

    public static final Parcelable.Creator<QRCodeRecord> CREATOR =
            new Parcelable.Creator<QRCodeRecord>() {
                @Override
                public QRCodeRecord createFromParcel(Parcel in) {
                    return new QRCodeRecord(in);
                }

                @Override
                public QRCodeRecord[] newArray(int size) {
                    return new QRCodeRecord[size];
                }
            };

    public long id;
    public String text;
    /** Creation time in milliseconds since the epoch. */
    public long createdTime;

    public QRCodeRecord(String text) {
        this.text = text;
        this.createdTime = System.currentTimeMillis();
    }

    private QRCodeRecord(Parcel in) {
        id = in.readLong();
        text = in.readString();
        createdTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(text);
        dest.writeLong(createdTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
