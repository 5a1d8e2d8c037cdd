// Stand-in for about-page's Card: the row data of a block of text in the about list.
package com.welsavex.base;

public final class CardItem {

    public final CharSequence content;

    public CardItem(CharSequence content) {
        this.content = content;
    }
}
