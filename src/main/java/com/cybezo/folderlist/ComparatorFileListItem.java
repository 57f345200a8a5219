/*
 * Orders LocalItem entries after all other objects; two objects of the same kind compare equal, so
 * a stable sort keeps their relative order.
 */
package com.cybezo.folderlist;

import com.cybezo.model.item.LocalItem;

import java.util.Comparator;

public class ComparatorFileListItem implements Comparator
{
    @Override
    public int compare(Object object, Object object2)
    {
        if (object instanceof LocalItem && !(object2 instanceof LocalItem))
            return 1;
        if (!(object instanceof LocalItem) && object2 instanceof LocalItem)
            return -1;
        return 0;
    }
}
