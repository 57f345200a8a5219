/*
 * Orders transfer-list items by state rank and then by update time, both in the direction set by
 * order; compareItems does not read type. createDefault gives descending order, which puts active
 * transfers on top and newer items first within a rank.
 */
package com.cybezo.sort;

import com.cybezo.model.DataTypes.Transport_State;
import com.cybezo.model.item.LocalItem;

import java.util.Comparator;

public class LocalItemSort extends Sort<LocalItem> {

    /**
     * Ranks are 4 for an active download or upload, 3 for waiting, ready or generating, 2 for
     * paused or failed, and 1 for any other state. getState() must not be null.
     */
    private int getStateRank(LocalItem item) {
        int res = 1;
        if (item.getState().equals(Transport_State.downloading.name()) || item.getState().equals(Transport_State.uploading.name())) {
            res = 4;
        } else if (item.getState().equals(Transport_State.download_waitting.name()) || item.getState().equals(Transport_State.download_ready.name()) ||
                item.getState().equals(Transport_State.generated.name()) || item.getState().equals(Transport_State.generating.name()) ||
                item.getState().equals(Transport_State.upload_waitting.name()) || item.getState().equals(Transport_State.upload_ready.name())) {
            res = 3;
        } else if (item.getState().equals(Transport_State.download_paused.name()) || item.getState().equals(Transport_State.download_fault.name()) ||
                item.getState().equals(Transport_State.upload_fault.name()) || item.getState().equals(Transport_State.upload_paused.name())) {
            res = 2;
        }
        return res;
    }

    private int compareByState(LocalItem item1, LocalItem item2) {
        int state1 = getStateRank(item1);
        int state2 = getStateRank(item2);
        // Example in desc order: downloading (4) against paused (2) gives (4 - 2) * -1 = -2, so
        // the downloading item comes first.
        return (state1 - state2) * (Order.asc.equals(order) ? 1 : -1);
    }

    public static LocalItemSort createDefault(){
        LocalItemSort sort = new LocalItemSort();
        sort.order = Order.desc;
        sort.type = Type.time;
        return sort;
    }

    protected int compareItems(LocalItem item1, LocalItem item2) {
        int res;
        // Items with the same state rank are ordered by update time only; different ranks
        // compare by rank alone.
        if (getStateRank(item1) == getStateRank(item2)){
            long dif = readUpdateTime(item1) - readUpdateTime(item2);
            // Long.signum turns the long difference into -1, 0 or 1, so a large gap cannot
            // overflow an int; in desc order the later update time comes first.
            res = Long.signum(dif) * (Order.asc.equals(order) ? 1 : -1);
        }else {
            res = compareByState(item1, item2);
        }
        return res;
    }

    @Override
    protected int compare(LocalItem o1, LocalItem o2) {
        return compareItems(o1, o2);
    }

    @Override
    protected long getTime(LocalItem o) {
        return readUpdateTime(o);
    }

    /**
     * getTime delegates here, so base time comparisons use the same update time.
     */
    protected long readUpdateTime(LocalItem object) {
        return object.getUpdateTime();
    }

    @Override
    public Comparator<LocalItem> comparator() {
        return new Comparator<LocalItem>() {
            @Override
            public int compare(LocalItem lhs, LocalItem rhs) {
                return compareItems(lhs, rhs);
            }
        };
    }
}
