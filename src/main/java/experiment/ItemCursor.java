/*
 * Pairs a list with an index; hasMore stays true while the index is below the list size.
 */
package experiment;

import java.util.ArrayList;

public final class ItemCursor {
    public final ArrayList items;
    public int position;

    public ItemCursor() {
        items = new ArrayList<>();
        position = 128;
    }

    public ItemCursor(ArrayList items) {
        this.items = items;
    }

    public boolean hasMore() {
        return position < items.size();
    }
}
