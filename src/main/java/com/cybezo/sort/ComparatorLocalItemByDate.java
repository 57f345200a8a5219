package com.cybezo.sort;

import com.cybezo.model.item.LocalItem;

import java.util.Comparator;

/**
 * Newest first: each item is dated by its modification time, or by its creation time when it has
 * no modification time; items with neither come last.
 */
public class ComparatorLocalItemByDate implements Comparator<LocalItem> {
    @Override
    public int compare(LocalItem item1, LocalItem item2) {
        return compareByDate(item1, item2);
    }

    public int compareByDate(LocalItem clientPrefItem1, LocalItem clientPrefItem2) {
        long ret;
        long date1 = clientPrefItem1.getFileItem().modified_at != 0
                ? clientPrefItem1.getFileItem().modified_at : clientPrefItem1.getFileItem().created_at;
        long date2 = clientPrefItem2.getFileItem().modified_at != 0
                ? clientPrefItem2.getFileItem().modified_at : clientPrefItem2.getFileItem().created_at;
        ret = date1 - date2;
        // The difference is reduced to its sign instead of being cast to int, so large time gaps
        // cannot overflow the result.
        if (ret > 0) {
            return -1;
        } else if (ret < 0) {
            return 1;
        } else {
            return 0;
        }
    }
}
