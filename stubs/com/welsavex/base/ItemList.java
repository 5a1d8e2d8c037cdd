// Stand-in for MultiType's Items: the rows of a MultiTypeAdapter, of any registered class, in order.
package com.welsavex.base;

import java.util.ArrayList;

public class ItemList extends ArrayList<Object> {
}
