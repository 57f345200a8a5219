package adapterdelegates.display;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a list adapter (this list) plus the order in which they are shown: header rows
 * first (insertHeader), then the items as the subclass arranges them, then footer rows
 * (insertFooter). After changing the items, call display() so the shown order follows; positions
 * given by displayPosition and getDisplayItem are adapter positions.
 */
public abstract class BaseDisplayList<T> extends ArrayList<T> {

    /**
     * Kept apart from the items, so clear(), size() and indexOf() cover the items only.
     */
    protected final List<Object> headers = new ArrayList<Object>();
    protected final List<Object> footers = new ArrayList<Object>();

    /**
     * Adds a row shown above all items; headers stay when the items are cleared.
     */
    public void insertHeader(Object header) {
        headers.add(header);
        display();
    }

    /**
     * Adds a row shown below all items (once: a footer already present is not added again);
     * footers stay when the items are cleared.
     */
    public void insertFooter(Object footer) {
        // contains uses equals, so a footer equal to one already held counts as present.
        if (!footers.contains(footer)) {
            footers.add(footer);
            display();
        }
    }

    /**
     * Puts the given footer in the place of the equal footer already shown.
     */
    public void updateFooter(Object footer) {
        int index = footers.indexOf(footer);
        if (index != -1) {
            // The new object takes the place of the one equal to it.
            footers.set(index, footer);
        }
    }

    /**
     * Rebuilds the shown order from the headers, the items and the footers.
     */
    public abstract void display();

    public abstract int getDisplayCount();

    public abstract Object getDisplayItem(int displayPosition);

    /**
     * Adapter position of the object, or -1 when it is not shown.
     */
    public abstract int displayPosition(Object object);

    /**
     * Replaces the item equal to the given one with it and returns its adapter position, or -1
     * when no such item is held.
     */
    public int update(T object) {
        // indexOf uses equals, so the given object replaces the first held item equal to it.
        int index = indexOf(object);
        if (index == -1) {
            return -1;
        }
        set(index, object);
        display();
        // Read after display(), so the position counts the header rows and group heads.
        return displayPosition(object);
    }

    /**
     * True when there are no items; headers and footers are not counted.
     */
    public boolean isEmptyList() {
        return isEmpty();
    }
}
