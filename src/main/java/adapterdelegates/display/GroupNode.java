package adapterdelegates.display;

/**
 * A group of a GroupDisplayList, named by the row shown at its head (e.g. a date title). Two
 * nodes are the same group when their head rows are equal.
 */
public class GroupNode<T> {

    private final T header;

    public GroupNode(T header) {
        this.header = header;
    }

    public T getHeader() {
        return header;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GroupNode)) {
            return false;
        }
        Object other = ((GroupNode) o).header;
        // Equality goes by the head row alone, matching hashCode, so a node built anew for each
        // item still counts as the same group.
        return header == null ? other == null : header.equals(other);
    }

    @Override
    public int hashCode() {
        return header == null ? 0 : header.hashCode();
    }
}
