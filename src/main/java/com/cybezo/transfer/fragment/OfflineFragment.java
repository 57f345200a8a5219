/*
 * Shows the download list page: a TransportFragment whose items come from
 * TransportManagerNew.getDownloadList and whose rows follow download events. Three listeners,
 * registered in onStart and removed in onStop, receive progress, queue-add and queue-remove
 * callbacks. Each callback finds the row by item index, may set its state string, then replaces
 * the row in place or inserts it at position 0. Row clicks, the swipe menu and the bottom buttons
 * lead to retryDownload, removeLocalItem and the pause, start and remove-all overrides. Slow work
 * runs through TaskBuilder, and the list is reloaded with loadTransportList afterwards.
 */
package com.cybezo.transfer.fragment;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.Transport_State;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkException.NetExcep;
import com.cybezo.orm.service.TransmissionListService;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.transfer.delegate.CloseButtonClickListener;
import com.cybezo.transfer.delegate.OfflineItemDelete;
import com.cybezo.transfer.delegate.TransportItemDelegate;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;
import com.renvanix.TransportManagerNew;
import com.renvanix.download.DownloadProgressListener;
import com.renvanix.download.DownloadQueueManager;
import com.renvanix.download.SimpleOnDownloadStateChangedListener;

import java.util.ArrayList;
import java.util.List;

public class OfflineFragment extends TransportFragment {
    public final static String TAG = OfflineFragment.class.getSimpleName();

    /**
     * Each callback locates a LocalItem and looks up its adapter position. It calls replaceAt when
     * a position is found (index >= 0), otherwise addOrUpdate at 0, so an item not yet shown
     * appears at the top.
     */
    protected SimpleOnDownloadStateChangedListener downloadStateListener = new SimpleOnDownloadStateChangedListener() {

        @Override
        public void onFileProgress(long item_index, long progress) {
            LocalItem item = findItemByIndex(item_index);
            if (item != null) {
                // The state string set here governs later clicks: onItemClick only calls
                // retryDownload for rows in the download_fault state.
                item.setState(Transport_State.download_fault.name());
                int index = adapter.indexOf(item);
                if (index >= 0) {
                    adapter.replaceAt(index, item);
                } else {
                    adapter.addOrUpdate(0, item);
                }
            }
        }

        @Override
        public void onSegmentProgress(long representationIndex,
                                      long segmentIndex, long progress, long size) {
            // This callback takes the item from DownloadQueueManager by representationIndex rather
            // than from the adapter, and leaves its state unchanged. updateAt is passed an empty
            // string as its third argument.
            LocalItem item = DownloadQueueManager.getItemByIndex(representationIndex);
            if (item != null) {
                int index = adapter.indexOf(item);
                if (index >= 0) {
                    adapter.updateAt(index, item,"");
                } else {
                    adapter.addOrUpdate(0, item);
                }
            }
        }

        @Override
        public void onItemUpdated(long item_index,
                                  BaseItem item) {
            LocalItem localItem = findItemByIndex(item_index);
            // Both the reported item and the shown row must be non-null. The adapter's row, not
            // the reported BaseItem, is marked download_success and redrawn.
            if (item != null && localItem != null) {
                localItem.setState(Transport_State.download_success.name());
                int index = adapter.indexOf(localItem);
                if (index >= 0) {
                    adapter.replaceAt(index, localItem);
                } else {
                    adapter.addOrUpdate(0, localItem);
                }
                // Once no queue entries are pending, the whole list is reloaded through getItems
                // instead of relying only on the incremental row updates.
                if (DownloadQueueManager.countPending() == 0) {
                    loadTransportList();
                }
            }
        }

        @Override
        public void onRepresentationReady(DataTypes.Representation localItem,
                                          long item_index, long representationIndex) {
            LocalItem item = findItemByIndex(item_index);
            if (item != null) {
                item.setState(Transport_State.download_fault.name());
                // The position is found by repeating the findItemByIndex lookup, which returns the
                // same row as item above.
                int index = adapter.getItems().indexOf(findItemByIndex(item_index));
                if (index >= 0) {
                    adapter.replaceAt(index, item);
                } else {
                    adapter.addOrUpdate(0, item);
                }
            }
        }

        @Override
        public void onFileFailed(long item_index, long representationIndex) {
            // The replacement comes from the download queue, while the position is searched using
            // the adapter's row with the same index. If no row has that index, the search gets
            // null, finds no position, and the queue item is inserted at position 0.
            LocalItem item = DownloadQueueManager.getItemByIndex(item_index);
            if (item != null) {
                int index = adapter.getItems().indexOf(findItemByIndex(item_index));
                if (index >= 0) {
                    adapter.replaceAt(index, item);
                } else {
                    adapter.addOrUpdate(0, item);
                }
            }
        }

        @Override
        public void onFileSuccess(long item_index, long representationIndex) {
            LocalItem item = findItemByIndex(item_index);
            if (item != null) {
                // A row in download_paused counts for retryDownload and startAllDownloads in the
                // same way as download_fault.
                item.setState(Transport_State.download_paused.name());
                int index = adapter.indexOf(item);
                if (index >= 0) {
                    adapter.replaceAt(index, item);
                } else {
                    adapter.addOrUpdate(0, item);
                }
            }
        }

        @Override
        public void onFileStarted(long item_index, long representationIndex) {
            // A started file triggers a full reload rather than a single-row update.
            loadTransportList();
        }

        @Override
        public void onFilePaused(long item_index, long representationIndex) {
            // Same pattern as onFileFailed: the queue's item replaces whichever adapter row has
            // the same index.
            LocalItem item = DownloadQueueManager.getItemByIndex(item_index);
            if (item != null) {
                int index = adapter.indexOf(findItemByIndex(item_index));
                if (index >= 0) {
                    adapter.replaceAt(index, item);
                } else {
                    adapter.addOrUpdate(0, item);
                }
            }
        }
    };

    /**
     * Both queue listeners post their adapter changes with runOnUiThread, so the list is only
     * modified on the UI thread, whatever thread the queue calls back on.
     */
    DownloadQueueManager.OnQueueAddedListener queueAddedListener = new DownloadQueueManager.OnQueueAddedListener() {
        @Override
        public void onItemsAdded(final ArrayList<LocalItem> items) {
            AppDebug.logDebug(TAG, "====================================================>>>>>>>>>> Download onNewItemAdded");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                   adapter.prependItems(items);
                }
            });
        }
    };

    DownloadQueueManager.OnQueueItemRemovedListener queueItemRemovedListener = new DownloadQueueManager.OnQueueItemRemovedListener() {

        @Override
        public void onItemRemoved(final LocalItem item) {
            AppDebug.logDebug(TAG, "====================================================>>>>>>>>>> Download onItemRemoved");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rows already in download_success stay listed when the queue drops them.
                    // getState must be non-null here, or equals throws.
                    if (!item.getState().equals(Transport_State.download_success.name())) {
                        adapter.remove(item);
                    }
                }
            });
        }
    };

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createPageView(inflater, savedInstanceState);
        // The view is built first because updateButtonState touches suspendAllButton, which
        // super.createPageView assigns.
        updateButtonState();
        return view;
    }

    @Override
    protected String getPageName() {
        return OfflineFragment.class.getSimpleName();
    }


    /**
     * Deletion runs through TaskBuilder with the item passed in a Bundle under LocalContentItem.
     * The row is removed and the list reloaded on the UI thread only when the task result is true.
     */
    public void removeLocalItem(final LocalItem item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("LocalContentItem", item);
        TaskBuilder.getInstance().execute(new RemoveLocalDownloadTask() {
            @Override
            protected void onResult(Object obj) {
                // process returns true in every case, so the Boolean cast holds. getActivity()
                // must still be non-null when the result arrives.
                if ((Boolean) obj) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.remove(item);
                            loadTransportList();
                        }
                    });
                }
            }
        }, bundle);
    }

    private class RemoveLocalDownloadTask extends BaseProcessable {
        @Override
        protected Object process(Bundle data) {
            if (data.containsKey("LocalContentItem")) {
                LocalItem item = (LocalItem) data
                        .getSerializable("LocalContentItem");
                if (item != null) {
                    // The download is removed through the transport manager first, then the stored
                    // record with the same index through TransmissionListService.
                    TransportManagerNew.getInstance(getActivity()).deleteDownload(item.getIndex().longValue());
                    TransmissionListService.getInstance(getActivity()).deleteById(item.getIndex().longValue());
                }
            }
            // Returns true even when the key or the item is absent, so the caller removes the row
            // regardless.
            return true;
        }

        @Override
        protected void onResult(Object obj) {
        }

    }

    @Override
    protected void addItemDelegates(List<ListAdapterDelegate<LocalItem>> items) {
        // The close button only deletes the download by index. Unlike the swipe menu, it does not
        // touch the stored record or the adapter row and triggers no reload.
        OfflineItemDelete itemDelegate = new OfflineItemDelete(getContext(), new CloseButtonClickListener() {
            @Override
            public void onCloseClick(LocalItem item) {
                TransportManagerNew.getInstance(getContext()).deleteDownload(item.getIndex().longValue());
            }
        });
        ((TransportItemDelegate) itemDelegate).setSwipeMenuClickListener(new OnSwipeMenuClickListener() {
            @Override
            public void onSwipeMenuClick(View view, String menuName, Object item, int position) {
                // Any swipe menu entry leads to removal, since menuName and position are not
                // checked.
                if (item instanceof LocalItem) {
                    removeLocalItem((LocalItem) item);
                }
            }
        });
        itemDelegate.setOnItemClickListener(new ItemClickListener<LocalItem>() {
            @Override
            public void onItemClick(View view, LocalItem item, int position) {
                // Clicks only act on rows in the download_fault state; rows in any other state are
                // ignored.
                if (Transport_State.download_fault.name().equals(item.getState())) {
                    retryDownload(item);
                }
            }
        });
        items.add(itemDelegate);
    }

    public void retryDownload(LocalItem item) {
        // When the bottom toggle shows the label set by a pause-all, a download_fault item is
        // cancelled instead of restarted. The toggle sets its other label before calling
        // startAllDownloads, so this branch is not taken from there.
        if (Transport_State.download_fault.name().equals(item.getState()) && suspendAllText.getText().equals("全部开始")) {
            TransportManagerNew.getInstance(getContext()).cancelDownload(item.getIndex().longValue());
        } else if (Transport_State.download_fault.name().equals(item.getState()) || Transport_State.download_paused.name().equals(item.getState())) {
            if (!SystemHelper.isNetworkAvailable(getActivity())) {
                // Without a network, the error goes to handleException and the download is left
                // untouched.
                handleException(new NetworkException(NetExcep.exception_know_host));
                return;
            }
            if (!shouldBlockForWifi(item, true)) {
                TransportManagerNew.getInstance(getActivity()).startDownload(item);
            }
        }
    }


    @Override
    public List<LocalItem> getItems() {
        // Called off the UI thread by GetTransportListTask.loadItems each time loadTransportList
        // runs.
        return TransportManagerNew.getDownloadList(getActivity());
    }

    @Override
    protected void pauseAllDownloads() {
        // Cancels every row currently in the adapter by index, on a TaskBuilder worker. The result
        // is ignored and the list is not reloaded here.
        TaskBuilder.getInstance().execute(new BaseProcessable() {


            @Override
            protected Object process(Bundle data) {
                for (LocalItem item : adapter.getItems()) {
                    TransportManagerNew.getInstance(getContext()).cancelDownload(item.getIndex().longValue());
                }
                return null;
            }

            @Override
            protected void onResult(Object obj) {

            }
        });

    }

    @Override
    protected void startAllDownloads() {
        // Runs on the calling thread. Each faulted or paused row goes through retryDownload, so
        // the network and Wi-Fi checks apply item by item; for example, one large item may raise a
        // Wi-Fi dialog while the others start.
        for (LocalItem item : adapter.getItems()) {
            if (Transport_State.download_fault.name().equals(item.getState()) || Transport_State.download_paused.name().equals(item.getState())) {
                retryDownload(item);
            }
        }
    }

    @Override
    protected void removeAllDownloads() {
        // The task deletes all downloads and stored records, then reloads the list in its
        // onResult.
        TaskBuilder.getInstance().execute(new RemoveAllDownloadTask());
    }

    @Override
    protected void updateButtonState() {
        // Enabled only while at least one queue entry is active; a count of zero disables the
        // toggle.
        if (DownloadQueueManager.countActive() > 0) {
            suspendAllButton.setEnabled(true);
        } else {
            suspendAllButton.setEnabled(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here and removal in onStop must stay paired, so the fragment only receives
        // events while it is started.
        DownloadProgressListener.addListener(downloadStateListener);
        DownloadQueueManager.addQueueAddedListener(queueAddedListener);
        DownloadQueueManager.addQueueItemRemovedListener(queueItemRemovedListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        DownloadProgressListener.removeListener(downloadStateListener);
        DownloadQueueManager.removeQueueAddedListener(queueAddedListener);
        DownloadQueueManager.removeQueueItemRemovedListener(queueItemRemovedListener);
    }

    private class RemoveAllDownloadTask extends BaseProcessable {
        @Override
        protected Object process(Bundle data) {
            // Downloads are deleted before the stored list is cleared, so the reload in onResult
            // reads the cleared store.
            TransportManagerNew.getInstance(getContext()).deleteAllDownloads();
            TransmissionListService.getInstance(getContext()).clear();
            return null;
        }

        @Override
        protected void onResult(Object obj) {
            loadTransportList();
        }
    }
}
