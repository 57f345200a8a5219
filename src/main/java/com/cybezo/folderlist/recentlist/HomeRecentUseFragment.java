/*
 * Home-page section that shows up to three recent items under a title row. onResume and item
 * additions or removals force a reload through dataObtainer. The loaded list goes to
 * onRecentListUpdated, which replaces recentItems, trims it to three, tells the state listener and
 * clears the loading flag. getItemCount and getItem map adapter positions: position 0 is the
 * title, then either one loading row, one empty row, or the items. Bookmark, offline and item
 * events patch matching entries in place by file id. onCreate wires the event processor to its
 * bookmark, offline and copy-move collaborators and starts offline listening, which onDestroy
 * stops.
 */
package com.cybezo.folderlist.recentlist;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.copymove.SimpleOnCopyMovUpdateListener;
import com.cybezo.folderlist.adapters.delegates.RecentUseDelegate;
import com.cybezo.folderlist.adapters.element.ItemEmptyDelegate;
import com.cybezo.folderlist.adapters.element.ItemLoadingDelegate;
import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.folderlist.adapters.element.TitleElementDelegate;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.offline.IOfflineEventView;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.folderlist.recentlist.processor.IRecentListUpdatePage;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseMixedListDataFragment;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.pousheng.R;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.util.ArrayList;
import java.util.List;

public class HomeRecentUseFragment extends BaseMixedListDataFragment implements IItemEventUpdate, IOfflineEventView, IRecentListUpdatePage, IBookMarkView {
    ItemEventProcesser eventProcessor;
    private BookMarkPresenter bookMarkPresenter;
    private OfflineEventPresenter offlinePresenter;
    private ItemCopyMoveEventProcessor copyMoveProcessor;
    /**
     * Shared by the adapter methods and the update callbacks. After onRecentListUpdated it never
     * holds more than three entries.
     */
    final ArrayList<RecentItem> recentItems = new ArrayList();
    /**
     * Limit 3 matches the trimming in onRecentListUpdated and the "full" check that shows the
     * see-more action.
     */
    GetRecentTaskDataObtainer dataObtainer = new GetRecentTaskDataObtainer(this, 3) {
        public void updateRecentList(boolean isRefresh, List<RecentItem> items) {
            // A non-refresh load with a null or empty result is ignored, so an empty cache does
            // not wipe items already shown. A refresh is always applied, and a null refresh result
            // clears the list.
            if (items != null && items.size() > 0 || isRefresh) {
                onRecentListUpdated(items, isRefresh);
            }
        }

        @Override
        public void onDataLoaded(boolean isRefresh, Object data) {
            updateRecentList(isRefresh, (List<RecentItem>) data);
        }
    };

    /**
     * True until the first onRecentListUpdated, which is the only place it changes; startLoading
     * does not set it back.
     */
    boolean loading = true;

    private RecentItem findRecentItemByFileId(long itemId) {
        for (RecentItem item : recentItems) {
            // Matches the list entry's file id against the id passed in and returns the first
            // match, or null when none.
            if (item.getFileId() == itemId) {
                return item;
            }
        }
        return null;
    }

    private boolean isRecentListEmpty() {
        return recentItems.isEmpty();
    }

    private boolean isRecentListFull() {
        // Three or more entries count as full, and that is the only case where the title gets the
        // see-more action text.
        return recentItems.size() >= 3;
    }

    // Position 0 is the section title; the rest show loading, empty or recent items.
    @Override
    public Object getItem(int position) {
        if (position == 0) {
            TitleElement element = new TitleElement(getString(R.string.recent_use));
            element.actionText = isRecentListFull() ? getString(R.string.see_more) : null;
            return element;
        }
        // Before the first update the list is empty, so getItemCount is 2 and position 1 is this
        // single loading row.
        if (isLoading()) {
            return new ItemLoadingDelegate.LoadingElement();
        }
        if (isRecentListEmpty()) {
            return new ItemEmptyDelegate.Element(null, getString(R.string.empty_recent_use));
        }
        // Position 0 is the title, so adapter positions are shifted by one, for example position 3
        // returns index 2.
        return recentItems.get(position - 1);
    }

    @Override
    public void onBookMarkUpdated(IBookMarkBean bookMarkBean, boolean copyMove) {
        updateRecentItem((FileItem) bookMarkBean);
    }

    public void updateRecentItem(FileItem fileItem) {
        // Entries not in the shown list are ignored, and the listener is told only when an entry
        // matched.
        RecentItem recentItem = findRecentItemByFileId(fileItem.getItemId());
        if (recentItem != null) {
            recentItem.setFileItem(fileItem);
            // The found entry is already in the list, so this stores the same object back. The
            // onDataChanged call is what makes the view redraw.
            recentItems.set(recentItems.indexOf(recentItem), recentItem);
            if (stateListener != null) {
                stateListener.onDataChanged();
            }
        }
    }

    @Override
    public void onItemAdded(LocalItem item) {
    }

    @Override
    public void onItemUpdated(LocalItem item, boolean copyMove) {
        // Removal and update both patch the entry with the new file data rather than dropping it
        // from the list.
        updateRecentItem(item.getFileItem());
    }

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> adapterDelegates) {
        Context context = getContext();
        RecentUseDelegate delegate = new RecentUseDelegate(context);

        // Tapping shows the item menu only when the event processor permits it.
        delegate.setItemClickListener(new ItemClickListener<RecentItem>() {
            @Override
            public void onItemClick(View view, RecentItem recentItem, int position) {
                eventProcessor.showItemMenuIfPermitted(recentItem.getFileItem());
            }
        });
        delegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<RecentItem>() {
            @Override
            public void onSwipeMenuClick(View view, String action, RecentItem item, int adapterPosition) {
                // The swipe action runs only when the permission dialog helper returns false.
                if (!ItemEventProcesser.showNoPermissionDialog(getContext(), getSupportFragmentManager(), item.getFileItem().parsePermissions()))
                    eventProcessor.handleMenuAction((BaseItem) item.getFileItem(), action);
            }
        });

        // A second click listener, set through a different setter, opens the preview under the
        // same permission check as the swipe menu.
        delegate.setOnItemClickListener(new ItemClickListener<RecentItem>() {
            @Override
            public void onItemClick(View view, RecentItem recentItem, int position) {
                if (!ItemEventProcesser.showNoPermissionDialog(getContext(), getSupportFragmentManager(), recentItem.getFileItem().parsePermissions()))
                    CybezoRedirector.openPreviewBrowser(activity, recentItem.getFileItem(), false, null, null);

            }
        });
        adapterDelegates.add(delegate);
        TitleElementDelegate titleElementDelegate = new TitleElementDelegate(context);
        titleElementDelegate.setItemClickListener(new ItemClickListener<TitleElement>() {
            @Override
            public void onItemClick(View view, TitleElement titleElement, int position) {
                // Tapping the title row opens the full recent-use screen.
                CybezoRedirector.openRecentUse(getContext());
            }
        });
        adapterDelegates.add(titleElementDelegate);

        // Renders the placeholder elements that getItem returns for the empty and loading cases.
        adapterDelegates.add(new ItemEmptyDelegate(context));
        adapterDelegates.add(new ItemLoadingDelegate(context));
    }

    @Override
    public void onRecentListUpdated(List<RecentItem> list, boolean refresh) {
        recentItems.clear();
        if (list != null)
            recentItems.addAll(list);
        // Trims from the end, so a five-item result keeps its first three, dropping indices 4 and
        // then 3.
        while (recentItems.size() > 3) {
            recentItems.remove(recentItems.size() - 1);
        }
        if (stateListener != null) {
            stateListener.onLoadComplete(true);
        }
        loading = false;
    }

    @Override
    public void updateItems(final BaseItem... items) {
        // The patching runs on the UI thread, where recentItems and the state listener are used by
        // the adapter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BaseItem item : items) {
                    if (item instanceof FileItem)
                        updateRecentItem((FileItem) item);
                }
            }
        });

    }

    @Override
    public void onItemRemoved(LocalItem item) {
        updateRecentItem(item.getFileItem());
    }

    /**
     * Additions and removals reload the whole list instead of patching it, because the server
     * decides recency order.
     */
    @Override
    public void addItems(BaseItem... items) {
        // Both addItems and removeItems trigger a forced reload instead of changing recentItems
        // directly.
        startLoading();

    }

    @Override
    public int getItemCount() {
        // An empty list still takes two rows, the title plus one loading or empty row; otherwise
        // it is one row per item plus the title.
        return isRecentListEmpty() ? 2 : (recentItems.size() + 1);
    }

    @Override
    public void removeItems(BaseItem... items) {
        startLoading();
    }

    public boolean isLoading() {
        return loading;
    }


    @Override
    public void startLoading() {
        // Called from onResume, addItems and removeItems; results arrive through the anonymous
        // obtainer's onDataLoaded.
        dataObtainer.refresh(true, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        eventProcessor.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bookmark, offline and copy-move collaborators are attached to the event processor
        // before offline listening starts at the end.
        eventProcessor = new ItemEventProcesser(this, this);
        bookMarkPresenter = new BookMarkPresenter(this, this);
        eventProcessor.setBookMarkPresenter(bookMarkPresenter);
        offlinePresenter = new OfflineEventPresenter(this, this);
        eventProcessor.setOfflinePresenter(offlinePresenter);
        copyMoveProcessor = new ItemCopyMoveEventProcessor(this, new SimpleOnCopyMovUpdateListener() {
            @Override
            public void onItemsMoved(SpaceLocation spaceLocation, ArrayList<BaseItem> succeed) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a move the list is reloaded on the UI thread, with a different
                        // second flag than startLoading uses.
                        dataObtainer.refresh(true, false);
                    }
                });
            }
        });
        eventProcessor.setCopyMoveProcessor(copyMoveProcessor);
        offlinePresenter.startListening();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with startListening in onCreate.
        offlinePresenter.stopListening();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded every time the fragment resumes, not only on first display.
        startLoading();
    }


}
