// Stand-in for about-page's Category: the row data of a heading in the about list.
package com.welsavex.base;

public final class CategoryItem {

    public final String title;

    public CategoryItem(String title) {
        this.title = title;
    }
}
