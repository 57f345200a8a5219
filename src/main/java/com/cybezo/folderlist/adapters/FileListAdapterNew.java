/*
 * Keeps the file list's entries (local uploads, BaseItem and FileItem entries) in a
 * SimpleDisplayList and tells the adapter which rows changed. Each mutation changes displayList
 * first, then calls display(), then fires a notify method, and that order is kept throughout. Rows
 * are notified by display position, which is kept apart from the list index used for set, since an
 * optional search header may sit ahead of the items. Once an upload succeeds, its LocalItem entry
 * is swapped for the resulting FileItem.
 */
package com.cybezo.folderlist.adapters;

import adapterdelegates.adapter.ListDelegationAdapter;
import adapterdelegates.display.BaseDisplayList;
import adapterdelegates.display.SimpleDisplayList;

import android.content.Context;

import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.listfilter.FilterList;
import com.cybezo.listfilter.IObjectFilter;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.pousheng.R;
import com.cybezo.utils.AppDebug;

import java.io.Serializable;
import java.util.List;

public class FileListAdapterNew extends ListDelegationAdapter<Serializable> {

    /**
     * Holds every shown entry, including the optional header; all methods below read and change
     * it.
     */
    BaseDisplayList<Serializable> displayList = new SimpleDisplayList<>();

    public FileListAdapterNew(Context context, boolean showSearch) {
        setDisplayList(displayList);
        // With showSearch set, a search header using the search_files text and vc_sort icon is
        // inserted ahead of all items.
        if (showSearch)
            displayList.insertHeader(new SearchElement(context.getString(R.string.search_files), R.drawable.vc_sort));
    }

    public void updateLocalItem(LocalItem localItem) {
        // A successful upload that has a FileItem replaces the LocalItem in place. The list index
        // from indexOf is used for set, while the row to notify is looked up again after display()
        // as a display position.
        if (localItem.isUploadSuccess() && localItem.getFileItem() != null) {
            int index = displayList.indexOf(localItem);
            if (index != -1) {
                FileItem fileItem = localItem.getFileItem();
                displayList.set(index, fileItem);
                displayList.display();
                int displayPos = displayList.displayPosition(fileItem);
                notifyItemChanged(displayPos);
            } else {
                AppDebug.logDebug("FileListAdapterNew", " ===============================>>>>>>>>>> index " + index + " localItem " + localItem);
            }
        } else {
            // An upload that is still pending or has no FileItem gets its row refreshed with an
            // empty-string payload, so the same item is redrawn.
            updateItemWithPayload(localItem, "");
        }
        AppDebug.logDebug("FileListAdapterNew", " ===============================>>>>>>>>>> localItem " + localItem);
    }

    public void updateItem(Serializable object) {
        int index = displayList.update(object);
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    public void updateItemWithPayload(Serializable object, String tag) {
        int index = displayList.update(object);
        if (index != -1) {
            notifyItemChanged(index, tag);
        }
    }

    public void setItems(List<BaseItem> list, boolean reset) {
        // With reset, everything is cleared. Otherwise the filter handed to removeUnmatching
        // accepts only LocalItem entries, and the new list is appended after what remains.
        if (reset)
            displayList.clear();
        else
            FilterList.removeUnmatching(displayList, new IObjectFilter() {
                @Override
                public boolean accept(Object object) {
                    return object instanceof LocalItem;
                }
            });
        if (list != null)
            displayList.addAll(list);
        displayList.display();
        notifyDataSetChanged();
    }

    public void removeItem(Serializable item) {
        // The position is read before removal because the item has none afterwards; -1 (not
        // displayed) falls back to a full refresh.
        int dpos = displayList.displayPosition(item);
        boolean removed = displayList.remove(item);
        if (removed) {
            displayList.display();
            if (dpos != -1)
                notifyItemRemoved(dpos);
            else
                notifyDataSetChanged();
        }
    }

    public void prependLocalItems(List<LocalItem> list) {
        if (list != null) {
            // Drops from the caller's list each LocalItem already displayed, so the same upload is
            // not prepended twice; the passed list itself is changed.
            FilterList.removeUnmatching(list, new IObjectFilter<LocalItem>() {
                @Override
                public boolean accept(LocalItem object) {
                    return displayList.displayPosition(object) == -1;
                }
            });
            displayList.addAll(0, list);
            displayList.display();
            notifyDataSetChanged();
        }

    }

    public boolean isListEmpty() {
        return displayList.isEmptyList();
    }

    public void prependItems(List<BaseItem> list) {
        if (list != null) {
            displayList.addAll(0, list);
            displayList.display();
            notifyDataSetChanged();
        }
    }

    public void removeItems(List list) {
        displayList.removeAll(list);
        displayList.display();
        notifyDataSetChanged();
    }


    public void replaceBaseItems(List<LocalItem> list) {
        // The filter accepts BaseItem entries; the given LocalItems are then inserted at the
        // front.
        IObjectFilter filter = new IObjectFilter() {
            @Override
            public boolean accept(Object object) {
                return object instanceof BaseItem;
            }
        };
        FilterList.removeUnmatching(displayList, filter);
        if (list != null)
            displayList.addAll(0, list);
        displayList.display();
        notifyDataSetChanged();
    }
}
