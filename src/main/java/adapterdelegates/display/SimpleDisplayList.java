package adapterdelegates.display;

/**
 * Shows the headers, then the items in list order, then the footers. The shown order is read
 * straight from the lists, so changes to the items show without a display() call.
 */
public class SimpleDisplayList<T> extends BaseDisplayList<T> {

    @Override
    public void display() {
        // nothing to rebuild: the shown order is headers, this list, footers
    }

    @Override
    public int getDisplayCount() {
        return headers.size() + size() + footers.size();
    }

    @Override
    public Object getDisplayItem(int displayPosition) {
        int headerCount = headers.size();
        if (displayPosition < headerCount) {
            return headers.get(displayPosition);
        }
        int itemPosition = displayPosition - headerCount;
        // Example: 1 header, 3 items, 2 footers. Position 5 gives itemPosition 4, which is footer
        // 1.
        return itemPosition < size() ? get(itemPosition) : footers.get(itemPosition - size());
    }

    @Override
    public int displayPosition(Object object) {
        // Searches headers, then items, then footers; an object found in several places gets its
        // first position.
        int headerIndex = headers.indexOf(object);
        if (headerIndex != -1) {
            return headerIndex;
        }
        int index = indexOf(object);
        if (index != -1) {
            return headers.size() + index;
        }
        int footerIndex = footers.indexOf(object);
        return footerIndex == -1 ? -1 : headers.size() + size() + footerIndex;
    }
}
