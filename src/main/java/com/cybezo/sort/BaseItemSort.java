/*
 * Orders BaseItem lists in stages: items flagged as newly inserted first, then folders before
 * files, then the chosen type (name, time or size) in the chosen order, with fixed tie-breakers
 * from the other two keys. Both the compare override and comparator() run compareItems. The time
 * and size keys come from readTime and readSize through the base class hooks.
 */
package com.cybezo.sort;

import com.cybezo.model.item.BaseItem;

import java.util.Comparator;

public class BaseItemSort extends Sort<BaseItem> {

    /**
     * While true, folders come before files ahead of the type key.
     */
    private boolean foldersFirst = true;

    public static BaseItemSort create(Type type, Order order) {
        // Any order other than asc, including null, becomes desc.
        Order order1 = Order.asc.equals(order) ? Order.asc : Order.desc;
        BaseItemSort comparator = new BaseItemSort();
        comparator.order = order1;
        comparator.type = type;
        return comparator;
    }

    private int compareNewInsert(BaseItem file1, BaseItem file2) {
        int res = 0;
        // The new-insert and folder stages ignore order: in a descending sort a new item or a
        // folder still comes first.
        if (file1.isNewInsert() && !file2.isNewInsert()) {
            res = -1;
        } else if (!file1.isNewInsert() && file2.isNewInsert()) {
            res = 1;
        }
        return res;
    }

    private int compareFolder(BaseItem file1, BaseItem file2) {
        int res = 0;
        if (file1.isFolder() && !file2.isFolder()) {
            res = -1;
        } else if (!file1.isFolder() && file2.isFolder()) {
            res = 1;
        }
        return res;
    }

    protected int compareItems(BaseItem file1, BaseItem file2) {
        int res = compareNewInsert(file1, file2);
        if (res == 0) {
            if (foldersFirst) {
                res = compareFolder(file1, file2);
                if (res != 0) {
                    return res;
                }
            }
            // Tie-breakers use fixed directions whatever order is: for a name sort, equal names go
            // newest first, then smallest first. Example: two files both named "a.txt" with times
            // 200 and 100 put the time-200 file first.
            if (Type.name.equals(type)) {
                res = compareByName(file1, file2, order);
                if (res == 0) {
                    res = compareByTime(file1, file2, Order.desc);
                }
                if (res == 0) {
                    res = compareBySize(file1, file2, Order.asc);
                }
            } else if (Type.time.equals(type)) {
                res = compareByTime(file1, file2, order);
                if (res == 0) {
                    res = compareByName(file1, file2, Order.asc);
                }
                if (res == 0) {
                    res = compareBySize(file1, file2, Order.asc);
                }
            } else if (Type.size.equals(type)) {
                res = compareBySize(file1, file2, order);
                if (res == 0) {
                    res = compareByName(file1, file2, Order.asc);
                }
                if (res == 0) {
                    res = compareByTime(file1, file2, Order.desc);
                }
            }

            // If every key ties, or type is null, the base dispatch on type and order gives the
            // last word.
            if (res == 0) {
                res = super.compare(file1, file2);
            }
        }
        return res;
    }

    @Override
    protected int compare(BaseItem o1, BaseItem o2) {
        return compareItems(o1, o2);
    }

    @Override
    protected String getName(BaseItem item) {
        String name = null;
        if (item != null) {
            name = item.name;
        }
        return name;
    }

    @Override
    public Comparator<BaseItem> comparator() {
        return new Comparator<BaseItem>() {
            @Override
            public int compare(BaseItem lhs, BaseItem rhs) {
                return compareItems(lhs, rhs);
            }
        };
    }

    /**
     * Uses modified_at, then created_at when modified_at is null; a null item or two null times
     * give 0, which sorts as the oldest.
     */
    protected long readTime(BaseItem item) {
        long time = 0;
        if (item != null) {
            Long left = item.modified_at;
            if (left != null) {
                time = left;
            } else if ((left = item.created_at) != null){
                time = left;
            }
        }
        return time;
    }

    @Override
    protected long getTime(BaseItem item) {
        return readTime(item);
    }

    @Override
    protected long getSize(BaseItem object) {
        return readSize(object);
    }

    /**
     * A null item counts as size 0.
     */
    protected long readSize(BaseItem object) {
        long time = 0;
        if(object != null) {
            time = object.size;
        }
        return time;
    }

}
