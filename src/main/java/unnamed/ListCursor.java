/*
 * Tracks a paged window over a result list of known size, moving nine entries at a time through
 * setMode, and holds the loaded page with its source and a selected or pending route. replaceItems
 * adjusts remaining according to the current page direction before storing the new page.
 */
package unnamed;

public class ListCursor {
    public int id;

    public ClickableItem[] items;
    public int size;

    public RecordEntry source;
    public int mode;
    public int remaining;

    // request sub-kind: -1 plain address query, else the search kind (2/3 POI, 6 weather)
    public int pageIndex;
    public int windowStart;
    public int limit;
    public int offset;

    public Contact selectedRoute;
    public Contact firstRoute;
    public Contact pendingRoute;
    
    public ListCursor(int id) {
        this.id = id;
        remaining = 1;
        mode = 0;
        items = null;
        source = null;
        offset = 0;
        limit = 8;
        size = 0;
    }

    public final void setItems(ClickableItem[] items, RecordEntry source, int size, int limit) {
        this.replaceItems(items, source, size, 0);
    }

    public final void replaceItems(ClickableItem[] items, RecordEntry source, int size, int limit) {
        if (items == null) {
            remaining = 0;
        } else if (this.mode == 3) {
            remaining -= items.length;
        } else if (this.mode == 2 && this.items != null) {
            remaining += this.items.length;
        }
        this.items = items;
        this.source = source;
        this.size = size;
    }

    public final void setMode(int mode) {
        this.mode = mode;
        switch (this.mode) {
            // page back
            case 3:
                // Steps back only when a full step of 9 lies behind. Example: offset 18 gives
                // offset 9 and limit 17.
                if (offset >= 9) {
                    --windowStart;
                    limit = offset - 1;
                    offset -= 9;
                }
                break;
            // page forward
            case 2:
                // Example: size 20, offset 0, limit 8 and nine items: 9 < 20, so offset becomes 9,
                // and since 8 + 9 is not above 20, limit becomes 17. The next step gives offset 18
                // and limit 20.
                if (this.canScrollForward()) {
                    windowStart += 1;
                    offset += 9;
                    if (this.isAtEnd()) {
                        limit = size;
                    } else {
                        limit += 9;
                    }
                }
                break;
            // reload from the start
            case 1:
                offset = remaining = 0;
                limit = 8;
                windowStart = 1;
                // size -1 keeps canScrollForward false until a size is stored.
                size = -1;
                break;
        }
    }

    public final boolean canScrollForward() {
            // Before any items are loaded, a full page of 9 is assumed.
            if (items == null) {
                if (offset + 9 < size) {
                    return true;
                }
                return false;
            } else {
                if (offset + items.length < size) {
                    return true;
                }
                return false;
            }
    }

    public final boolean isAtEnd() {
        if (limit + 9 > size) {
            return true;
        }
        return false;
    }

    public final void setSource(ClickableItem[] items, RecordEntry source) {
        this.source = source;
        // Non-null items need a Contact at index 0; it becomes the selected route, and any pending
        // route is dropped.
        if (items != null) {
            pendingRoute = null;
            selectedRoute = (Contact)items[0];
        }
    }

    public final void setPending(Contact entry) {
        selectedRoute = null;
        pendingRoute = entry;
    }
}
