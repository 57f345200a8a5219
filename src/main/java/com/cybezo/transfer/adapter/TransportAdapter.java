/*
 * Holds the LocalItem rows shown in a RecyclerView and reports exactly which rows changed, so
 * single edits animate instead of redrawing everything. Every lookup uses displayList.contains or
 * indexOf, so LocalItem.equals decides whether two items are the same row. Methods that take a
 * position do no bounds check and need a valid index.
 */
package com.cybezo.transfer.adapter;

import adapterdelegates.adapter.ListDelegationAdapter;
import adapterdelegates.display.BaseDisplayList;

import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.item.LocalItem;

import java.util.List;

public class TransportAdapter extends ListDelegationAdapter<LocalItem> {



    /**
     * Inserts at position only when no equal item is shown. Otherwise position is ignored and the
     * first equal row is replaced in place.
     */
    public void addOrUpdate(int position, LocalItem localItem) {
        if (!displayList.contains(localItem)) {
            displayList.add(position, localItem);
            notifyItemInserted(displayList.indexOf(localItem));
        }
        // already present: replace it in place
        else {
            displayList.set(displayList.indexOf(localItem), localItem);
            notifyItemChanged(displayList.indexOf(localItem));
        }
    }

    /**
     * The payload goes to the bind call so a holder can refresh only part of the row.
     */
    public void updateAt(int position, LocalItem localItem, String payload) {
        displayList.set(position, localItem);
        notifyItemChanged(position, payload);
    }

    public void remove(LocalItem item) {
        int index = displayList.indexOf(item);
        if (index >= 0) {
            displayList.remove(item);
            notifyItemRemoved(index);
        }
    }

    public void updateWithPayload(LocalItem item, String payload) {
        int index = displayList.indexOf(item);
        if (index >= 0) {
            displayList.set(index, item);
            notifyItemChanged(index, payload);
        }
    }

    public void replaceAt(int position, LocalItem item) {
        displayList.set(position, item);
        notifyItemChanged(position);
    }

    public void replace(LocalItem item) {
        int index = displayList.indexOf(item);
        if (index >= 0) {
            displayList.set(index, item);
            notifyItemChanged(index);
        }
    }

    public int indexOf(LocalItem item) {
        return displayList.indexOf(item);
    }

    /**
     * The filter accepts only items not already shown, which keeps duplicates out. The rest go in
     * at index 0, and the whole list is redrawn because every existing position shifts.
     */
    public void prependItems(List<LocalItem> list) {
        FilterList.removeUnmatching(list, new IObjectFilter<LocalItem>() {
            @Override
            public boolean accept(LocalItem localItem) {
                return !displayList.contains(localItem);
            }
        });
        displayList.addAll(0, list);
        displayList.display();
        notifyDataSetChanged();
    }
}
