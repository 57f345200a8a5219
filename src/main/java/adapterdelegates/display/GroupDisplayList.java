package adapterdelegates.display;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the headers, then the items in groups, then the footers: forGroup names the group of each
 * item, consecutive items of the same group share one group head row, items without a group
 * (null) are shown as they come. The shown order is rebuilt by display().
 */
public abstract class GroupDisplayList<T> extends BaseDisplayList<T> {

    /**
     * Headers, group heads, items, then footers, as of the last display().
     */
    private final List<Object> displayItems = new ArrayList<Object>();

    /**
     * The group of the item at the given index of the items, or null for an item outside any
     * group.
     */
    public abstract GroupNode forGroup(T item, int order);

    /**
     * Adds the head row of a group to the shown rows; order is the group's index (0 for the
     * first group). Returns whether a row was added.
     */
    protected boolean insertGroupHeader(GroupNode groupNode, int order) {
        Object header = groupNode.getHeader();
        if (header == null) {
            return false;
        }
        insertWithoutAsync(header);
        return true;
    }

    /**
     * Appends a row to the shown rows being built by display().
     */
    protected void insertWithoutAsync(Object row) {
        displayItems.add(row);
    }

    @Override
    public void display() {
        displayItems.clear();
        displayItems.addAll(headers);
        GroupNode current = null;
        int groupOrder = 0;
        for (int i = 0; i < size(); i++) {
            T item = get(i);
            GroupNode node = forGroup(item, i);
            // A head row is added only where the group differs from the one before. Example:
            // groups A, A, null, A put heads before items 0 and 3, because null resets current.
            if (node != null && !node.equals(current)) {
                // A node without a head row adds no row, but it still counts towards groupOrder.
                insertGroupHeader(node, groupOrder);
                groupOrder++;
            }
            current = node;
            displayItems.add(item);
        }
        displayItems.addAll(footers);
    }

    @Override
    public int getDisplayCount() {
        return displayItems.size();
    }

    @Override
    public Object getDisplayItem(int displayPosition) {
        return displayItems.get(displayPosition);
    }

    @Override
    public int displayPosition(Object object) {
        // indexOf uses equals, so an item equal to an earlier row reports that row's position.
        return displayItems.indexOf(object);
    }
}
