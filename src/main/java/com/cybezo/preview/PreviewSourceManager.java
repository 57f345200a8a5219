/*
 * Holds the list of file items a preview browser pages through and decides where that list comes
 * from. loadItems picks one of three sources: a background task that reads the origin item's
 * parent folder from the offline store, a list restored from saved instance state, or a list
 * passed in the launch bundle, falling back to the origin item alone. saveItems writes the same
 * "ItemLists" key that loadItems reads back after recreation. deleteAt and deleteItem cancel an
 * item's pending loads through the shared load manager, while removeItem only drops it from the
 * list.
 */
package com.cybezo.preview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.fileload.PreviewFileLoadManager;
import com.cybezo.imagecache.ImageSize;
import com.cybezo.model.item.FileItem;
import com.cybezo.orm.service.OfflineService;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SettingProvider;
import com.cybezo.widget.view.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PreviewSourceManager {
    /**
     * Stays null until loadItems assigns it, so getSize, indexOf, contains and findItemById need
     * loadItems to have run first.
     */
    ArrayList<FileItem> items;
    protected Context context;
    private String folderType;

    public PreviewSourceManager(Context context) {
        this.context = context;
    }

    public int getSize() {
        return items.size();
    }

    public int indexOf(FileItem item) {
        return items.indexOf(item);
    }

    /**
     * Returns null instead of throwing for an out-of-range index, e.g. index 5 on a five-item
     * list; deleteAt relies on this because deleteItem ignores null.
     */
    public FileItem getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /**
     * Matches on the id field rather than equals; the first match wins and null means no item has
     * that id.
     */
    public FileItem findItemById(long itemId) {
        for (FileItem item : items) {
            if (itemId == item.id) {
                return item;
            }
        }
        return null;
    }

    public void saveItems(Bundle outState) {
        outState.putSerializable("ItemLists", items);
    }

    public void loadItems(Bundle bundle, Bundle savedInstanceState, final FileItem originItem, final ItemCacheLoadCallback callback) {
        boolean getFormLibrary = bundle.getBoolean("getFormLibrary");
        folderType = bundle.getString("folder_type");
        // The folder is queried only on a fresh start; once a list was saved, the restored list is
        // used and the library is not read again.
        if (getFormLibrary && (savedInstanceState == null || !savedInstanceState.containsKey("ItemLists"))) {
            // The empty list is assigned before the task starts, so the task's clear and addAll
            // fill this same instance and accessors see an empty list meanwhile.
            items = new ArrayList<>();
            Bundle args = new Bundle();
            args.putLong("FolderID", originItem.parent_folder_id);
            args.putString("folder_type", folderType);
            TaskBuilder.getInstance().execute(new GetFullImageItemsFormLibrary() {
                @Override
                protected void onResult(Object result) {
                    super.onResult(result);
                    // Fires after the task finishes even when the service returned null and the
                    // list stayed empty.
                    callback.onCacheLoaded();
                }
            }, args);
        } else {
            // A non-null saved state takes priority over the launch bundle.
            if (savedInstanceState != null)
                items = (ArrayList<FileItem>) savedInstanceState.getSerializable("ItemLists");
            else {
                items = (ArrayList<FileItem>) bundle.getSerializable("ItemLists");
                // With no list passed in, a one-item list holding the origin item keeps the
                // browser showing at least that file.
                if (items == null || items.size() == 0) {
                    items = new ArrayList<>();
                    items.add(originItem);
                }
            }
            // In these branches the list is ready at once, so the callback runs before loadItems
            // returns.
            callback.onCacheLoaded();
        }
    }

    public ArrayList<FileItem> getItems() {
        return items;
    }

    public void deleteAt(int index) {
        deleteItem(getItem(index));
    }

    public boolean contains(FileItem item) {
        return items.contains(item);
    }

    /**
     * Returns the position the item held before removal, or -1 when the list is null, empty or
     * lacks it; the index is taken before remove so callers can update an adapter at that slot.
     */
    public int removeItem(FileItem delete) {
        AppDebug.logDebug("ImageBrowserActivity", "removeItem -- remove ok");
        int i = -1;
        if (items != null && items.size() > 0) {
            i = items.indexOf(delete);
            items.remove(delete);
        }
        return i;
    }

    public void cancelLoads() {
        PreviewFileLoadManager.getInstance(context).cancelAllTasks();
    }

    /**
     * Locates the slot through equals on the new item, so a changed copy of an existing item
     * replaces it in place; -1 means nothing was changed.
     */
    public int replaceItem(FileItem newItem) {
        if (items != null && items.size() > 0) {
            int index = items.indexOf(newItem);
            if (index >= 0) {
                items.set(index, newItem);
                return index;
            }
        }
        return -1;
    }

    public static class GridPreviewCreator {
        /**
         * Must be set before createView, since both the grid layout manager and the spacing
         * decoration read it.
         */
        public int spanCount;
        PreviewItemViewHolder.OnItemClickListener itemClickListener;
        public ImageSize imageSize;

        public RecyclerView createView(Context context, RecyclerView.Adapter mAdapter) {
            Resources resources = context.getResources();
            RecyclerView mRecyclerView = new RecyclerView(context);
            mRecyclerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mRecyclerView.setBackgroundColor(Color.BLACK);
            GridLayoutManager mLayoutManager = new GridLayoutManager(context, spanCount);
            int spacing = resources.getDimensionPixelOffset(R.dimen.page_preview_image_spacing);
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, true));
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            return mRecyclerView;
        }


        protected GridPreviewCreator setItemClickListener(PreviewItemViewHolder.OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
            return this;
        }
    }

    /**
     * Cancels the review, origin and preview loads queued for this item; a null from an
     * out-of-range deleteAt does nothing.
     */
    void deleteItem(FileItem deleteSnackBarItem) {
        if (deleteSnackBarItem != null) {
            PreviewFileLoadManager.getInstance(context).cancelReviewTasks(deleteSnackBarItem);
            PreviewFileLoadManager.getInstance(context).cancelOriginTasks(deleteSnackBarItem);
            PreviewFileLoadManager.getInstance(context).cancelPreviewTasks(deleteSnackBarItem);
        }
    }

    // Replaces the item list with all files of the folder from the local library.
    class GetFullImageItemsFormLibrary extends BaseProcessable {
        /**
         * Left empty so the anonymous subclass in loadItems supplies the completion behaviour.
         */
        @Override
        protected void onResult(Object result) {

        }

        @Override
        protected Object process(Bundle param) {
            long folderId = param.getLong("FolderID");
            String folderType = param.getString("folder_type");

            // The saved sort setting applies only for a positive folder id; otherwise null is
            // passed as the sort.
            List<FileItem> photos = OfflineService.getInstance(context).listFiles(folderId, folderType, folderId > 0 ? SettingProvider.getSavedSort(context) : null);
            Boolean result = false;
            // A null result leaves the current list untouched and reports false.
            if (photos != null) {
                // Clears and refills the shared list in place, so anyone holding the reference
                // from getItems sees the folder contents.
                items.clear();
                items.addAll(photos);
                result = true;
                AppDebug.logDebug("ImageBrowserActivity", "ImageBrowserActivity -- GetFullImageItemsFormLibrary ivThumbImg");
            }
            return result;
        }
    }


}
