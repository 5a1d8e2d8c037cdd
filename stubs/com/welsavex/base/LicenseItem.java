// Stand-in for about-page's License: the row data of an open source project and its licence.
package com.welsavex.base;

public final class LicenseItem {

    public final String name;
    public final String author;
    public final String type;
    public final String url;

    public LicenseItem(String name, String author, String type, String url) {
        this.name = name;
        this.author = author;
        this.type = type;
        this.url = url;
    }
}
