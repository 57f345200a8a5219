package com.cybezo.folderlist.offline;

import android.os.Bundle;

import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.orm.service.OfflineService;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.JobDescription;
import com.cybezo.taskpoll.JobExecutedCallback;
import com.cybezo.utils.SystemHelper;
import com.renvanix.TransportManagerNew;
import com.renvanix.download.DownloadProgressListener;
import com.renvanix.download.DownloadQueueManager;
import com.renvanix.download.SimpleOnDownloadStateChangedListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Handles the "offline" and "cancel offline" menu entries of a file and tells its page about
 * offline state changes while listening (between startListening and stopListening).
 */
public class OfflineEventPresenter extends BaseEventPresenter {
    private final IOfflineEventView view;
    /**
     * Files that already had an offline copy when they joined the queue; their finished download
     * replaces the existing row.
     */
    private final Set<Long> offlineBefore = new HashSet<>();

    private final SimpleOnDownloadStateChangedListener downloadListener = new SimpleOnDownloadStateChangedListener() {
        @Override
        public void onItemUpdated(long index, BaseItem item) {
            // Progress updates without an item are ignored.
            if (item == null) {
                return;
            }
            // The stored offline record is preferred. A file without one gets a fresh LocalItem
            // carrying the download index. Items reported here must be FileItem for the cast.
            LocalItem localItem = OfflineService.getInstance(getPageContext()).getItemWithFile(item.id);
            if (localItem == null) {
                localItem = new LocalItem((FileItem) item, false);
                localItem.setIndex(index);
            }
            // remove both reads and clears the flag, so "already offline" applies once per queued
            // download.
            view.onItemUpdated(localItem, offlineBefore.remove(item.id));
        }
    };

    private final DownloadQueueManager.OnQueueAddedListener queueAddedListener = new DownloadQueueManager.OnQueueAddedListener() {
        @Override
        public void onItemsAdded(final ArrayList<LocalItem> items) {
            // Checked when the file is queued, before its download finishes, so the later update
            // can tell a replacement from a new row.
            for (LocalItem item : items) {
                if (OfflineService.getInstance(getPageContext()).getItemWithFile(item.getFile_id()) != null) {
                    offlineBefore.add(item.getFile_id());
                }
            }
            // The set is updated on the caller's thread; only the view calls are posted to the UI
            // thread.
            page.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (LocalItem item : items) {
                        view.onItemAdded(item);
                    }
                }
            });
        }
    };

    public OfflineEventPresenter(BasePageInterface page, IOfflineEventView view) {
        super(page);
        this.view = view;
    }

    /**
     * Returns true when the menu text is one of the two offline entries and the item is a file.
     */
    public boolean handleMenuAction(BaseItem item, String menuText) {
        // Non-files return false so other handlers can take the entry.
        if (!(item instanceof FileItem)) {
            return false;
        }
        // Entries are matched by their shown text, so the menu must use these same strings.
        if (getText(R.string.offline).equals(menuText)) {
            makeOffline((FileItem) item);
            return true;
        }
        if (getText(R.string.cancel_offline).equals(menuText)) {
            List<FileItem> items = new ArrayList<>();
            items.add((FileItem) item);
            cancelOfflineItems(items);
            return true;
        }
        return false;
    }

    /**
     * Queues the download at once, or asks first when only Wi-Fi may be used and the device is on
     * a mobile network (the dialog's "continue" queues it).
     */
    public void makeOffline(FileItem item) {
        // The Wi-Fi dialog gets the file under "ItemInfo" so its continue action can queue it.
        if (SystemHelper.needWaitForWifi(getPageContext(), item.size)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ItemInfo", item);
            MessageBoxFactory.showWifiOnlyDialog(page.getBaseActivity(), bundle);
        } else {
            TransportManagerNew.getInstance(getPageContext()).addDownloadTask(item);
        }
    }

    /**
     * Stops any running download of the files, then deletes their offline records and copies; the
     * page hears of each removed file once that is done.
     */
    public void cancelOfflineItems(List<FileItem> items) {
        final List<LocalItem> removed = new ArrayList<>();
        for (FileItem item : items) {
            // The download is stopped before the record is looked up and deleted.
            TransportManagerNew.getInstance(getPageContext()).cancelDownloadByFileId(item.id);
            // The record is read before cancelOffline deletes it, so the page gets the stored
            // item. A file without a record gets a fresh LocalItem.
            LocalItem localItem = OfflineService.getInstance(getPageContext()).getItemWithFile(item.id);
            removed.add(localItem != null ? localItem : new LocalItem(item, false));
        }
        ItemOperatorHelper.getInstance(getPageContext()).cancelOffline(items, new JobExecutedCallback() {
            @Override
            public void onJobExecuted(JobDescription description) {
                // The page hears of the removals only after the job has run, and on the UI thread.
                page.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (LocalItem item : removed) {
                            view.onItemRemoved(item);
                        }
                    }
                });
            }
        });
    }

    /**
     * Each call should be matched by stopListening. While registered, these listeners keep this
     * presenter and its view reachable.
     */
    public void startListening() {
        DownloadProgressListener.addListener(downloadListener);
        DownloadQueueManager.addQueueAddedListener(queueAddedListener);
    }

    public void stopListening() {
        DownloadProgressListener.removeListener(downloadListener);
        DownloadQueueManager.removeQueueAddedListener(queueAddedListener);
    }
}
