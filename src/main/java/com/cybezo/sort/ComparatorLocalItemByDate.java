package com.cybezo.sort;

import com.cybezo.model.item.LocalItem;

import java.util.Comparator;

/**
 * Newest first: modification times are used only when both items have one, else creation times
 * when both have one, else equal.
 */
public class ComparatorLocalItemByDate implements Comparator<LocalItem> {
    @Override
    public int compare(LocalItem item1, LocalItem item2) {
        return compareByDate(item1, item2);
    }

    public int compareByDate(LocalItem clientPrefItem1, LocalItem clientPrefItem2) {
        long ret;
        if (clientPrefItem1.getFileItem().modified_at != 0 && clientPrefItem2.getFileItem().modified_at != 0) {
            ret = clientPrefItem1.getFileItem().modified_at - clientPrefItem2.getFileItem().modified_at;
        } else if (clientPrefItem1.getFileItem().created_at != 0 && clientPrefItem2.getFileItem().created_at != 0) {
            ret = clientPrefItem1.getFileItem().created_at - clientPrefItem2.getFileItem().created_at;
        } else {
            ret = 0;
        }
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
