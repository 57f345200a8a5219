/*
 * Shows the upload half of the transfer list and keeps it in step with the upload queue. Callbacks
 * from UploadProgressListener and UploadQueueManager are registered in onStart and removed in
 * onStop; they patch single adapter rows or reload the whole list. Row taps, swipe-menu clicks and
 * close buttons lead into retryUpload, removeLocalItem and TransportManagerNew. The base class's
 * bulk pause, start and remove actions loop over the adapter's items or run background tasks
 * through TaskBuilder. Removing a single item goes through RemoveLocalUploadTask, which cancels
 * the upload and deletes its stored record before the list is refreshed.
 */
package com.cybezo.transfer.fragment;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.ToastType;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.LocalItem;
import com.cybezo.network.NetworkException;
import com.cybezo.orm.service.TransmissionListService;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.transfer.delegate.CloseButtonClickListener;
import com.cybezo.transfer.delegate.UploadItemDelegate;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;
import com.renvanix.TransportManagerNew;
import com.renvanix.upload.OnUploadStateChangedListener;
import com.renvanix.upload.UploadProgressListener;
import com.renvanix.upload.UploadQueueManager;

import java.util.ArrayList;
import java.util.List;

public class UploadFragment extends TransportFragment {
    public static final String TAG = UploadFragment.class.getSimpleName();
    private OnUploadStateChangedListener stateListener = new OnUploadStateChangedListener() {

        @Override
        public void onUpdate(long id, long currentSize, long totalSize) {
            // The progress counts from the callback aren't passed on; the row is refreshed from
            // the queue's current item for this id.
            LocalItem item = UploadQueueManager.findItemByIndex(id);
            if (item != null) {
                adapter.updateWithPayload(item, "");
            }
        }

        @Override
        public void onStart(long id, String path) {
            LocalItem item = UploadQueueManager.findItemByIndex(id);
            if (item != null) {
                // The live item comes from the queue, but the row position comes from the
                // fragment's own lookup of the same id. A row already listed is replaced in place,
                // and an item not yet listed is inserted at the top, position 0.
                int index = adapter.getItems().indexOf(findItemByIndex(id));
                if (index >= 0) {
                    adapter.replaceAt(index, item);
                } else {
                    adapter.addOrUpdate(0, item);
                }
            }
        }

        @Override
        public void onSuccess(LocalItem LocalItem) {
            // When the last active upload finishes (countActive is 0), the whole list is reloaded.
            // While others are still running, only the finished row is swapped.
            if (UploadQueueManager.countActive() == 0) {
                loadTransportList();
            } else {
                adapter.replace(LocalItem);
            }
        }

        @Override
        public void onFault(long id, String path) {
            // Unlike onStart, the item is taken from the fragment's list, not the queue. Setting
            // upload_fault lets a tap on the row reach retryUpload through the item click
            // listener.
            LocalItem localItem = findItemByIndex(id);
            if (localItem != null) {
                localItem.setState(DataTypes.Transport_State.upload_fault.name());
                int index = adapter.indexOf(localItem);
                if (index >= 0) {
                    adapter.replaceAt(index, localItem);
                } else {
                    adapter.addOrUpdate(0, localItem);
                }
            }
        }

        @Override
        public void onCancel(long id, String path) {
            // A cancelled upload leaves the screen by a full reload, not by removing one row.
            loadTransportList();
        }

        @Override
        public void onPause(long id, String path) {
            // A paused upload is also given the upload_fault state, so its row behaves like a
            // failed one, including tap-to-retry.
            LocalItem localItem = findItemByIndex(id);
            if (localItem != null) {
                localItem.setState(DataTypes.Transport_State.upload_fault.name());
                int index = adapter.indexOf(localItem);
                if (index >= 0) {
                    adapter.replaceAt(index, localItem);
                } else {
                    adapter.addOrUpdate(0, localItem);
                }
            }
        }

    };
    private UploadQueueManager.OnQueueAddedListener queueAddedListener = new UploadQueueManager.OnQueueAddedListener() {
        @Override
        public void onQueueAdded(final ArrayList<LocalItem> items) {
            AppDebug.logDebug(TAG, "====================================================>>>>>>>>>> Upload onNewItemAdded");
            // The adapter change is posted with runOnUiThread before the list is touched; newly
            // queued items are prepended, so they appear above older ones.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.prependItems(items);
                }
            });

        }
    };

    private UploadQueueManager.OnQueueItemRemovedListener queueItemRemovedListener = new UploadQueueManager.OnQueueItemRemovedListener() {
        @Override
        public void onQueueItemRemoved(final LocalItem item) {
            AppDebug.logDebug(TAG, "====================================================>>>>>>>>>> Upload onItemRemoved");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Successful uploads are left as they are on removal; items in other states
                    // (a closed failed upload) leave the list.
                    if (!item.getState().equals(DataTypes.Transport_State.upload_success.name())) {
                        adapter.remove(item);
                    }
                }
            });
        }
    };

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createPageView(inflater, savedInstanceState);
        // Button state is set from the queue count as soon as the view exists, before any callback
        // has arrived.
        updateButtonState();
        return view;
    }

    @Override
    protected String getPageName() {
        return UploadFragment.class.getSimpleName();
    }

    /**
     * Runs the removal off the UI thread through TaskBuilder. The item travels in the bundle under
     * LocalContentItem, which is the key RemoveLocalUploadTask checks for. Only a true result
     * changes the screen, so without that key nothing on screen is updated.
     */
    public void removeLocalItem(LocalItem item) {
        Bundle args = new Bundle();
        args.putString("path", item.getPath());
        args.putSerializable("LocalContentItem", item);
        TaskBuilder.getInstance().execute(new RemoveLocalUploadTask(){
            @Override
            protected void onResult(Object result) {
                if ((Boolean) result) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // item is the task's field, read back from the bundle
                            adapter.replace(item);
                            loadTransportList();
                        }
                    });
                }
            }
        }, args);
    }

    @Override
    protected void addItemDelegates(List<ListAdapterDelegate<LocalItem>> delegates) {
        UploadItemDelegate delegate = new UploadItemDelegate(getContext(), new CloseButtonClickListener() {
            @Override
            public void onCloseClick(LocalItem item) {
                // The close button cancels by index only; the swipe menu below goes through
                // removeLocalItem, which also deletes the stored record.
                TransportManagerNew.getInstance(getContext()).cancelUploadByIndex(item.getIndex());
            }
        });
        delegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener() {
            @Override
            public void onSwipeMenuClick(View menu, String tag, Object item, int type) {
                // Any menu tag and type leads to removal; the instanceof check is needed because
                // the listener receives a plain Object.
                if (item instanceof LocalItem) {
                    removeLocalItem((LocalItem) item);
                }
            }
        });

        delegate.setOnItemClickListener(new ItemClickListener<LocalItem>() {

            @Override
            public void onItemClick(View itemView, LocalItem item, int postion) {
                //handle retry click event
                if (DataTypes.Transport_State.upload_fault.name().equals(item.getState())) {
                    retryUpload(item);
                }
            }
        });
        delegates.add(delegate);
    }

    public void retryUpload(final LocalItem item) {
        // Branches are checked in order. A failed item is paused instead of restarted while the
        // suspend-all label equals the compared text. Otherwise a failed or paused item is
        // restarted only if its file exists and the network and shouldBlockForWifi allow it. A
        // missing file removes the item and shows an error toast. Items in any other state get no
        // action.
        if (DataTypes.Transport_State.upload_fault.name().equals(item.getState())
                && suspendAllText.getText().equals("\u5168\u90e8\u5f00\u59cb")) {
            TransportManagerNew.getInstance(getContext()).pauseUpload(item.getIndex());
        } else if (DataTypes.Transport_State.upload_fault.name().equals(item.getState()) || DataTypes.Transport_State.upload_paused.name().equals(item.getState())) {
            if (SystemHelper.isFileExist(item.getPath())) {
                if (!SystemHelper.isNetworkAvailable(getActivity())
                        || shouldBlockForWifi(item, false)) {
                    // A refusal for no network or the Wi-Fi rule is reported through the same
                    // handler as an unknown-host error, and the item keeps its current state.
                    handleNetworkError(new NetworkException(NetworkException.NetExcep.exception_know_host));
                    return;
                }
                TransportManagerNew.getInstance(getActivity()).restartItem(item);
            } else {
                removeLocalItem(item);
                MessageBoxFactory.showTypedToast(getActivity(), getString(R.string.upload_exception_original_not_exist), ToastType.error);
            }
        }
    }

    @Override
    public List<LocalItem> getItems() {
        // Reloads rebuild rows from TransportManagerNew's upload list, not from the adapter's
        // current contents.
        return TransportManagerNew.getUploadList(getActivity());
    }

    @Override
    protected void pauseAllDownloads() {
        // Pausing runs on a TaskBuilder worker and pauses every listed item by index, whatever its
        // state. The empty onResult means the screen changes only through the pause callbacks.
        TaskBuilder.getInstance().execute(new BaseProcessable() {
            @Override
            protected Object process(Bundle bundle) {
                for (LocalItem item : adapter.getItems()) {
                    TransportManagerNew.getInstance(getContext()).pauseUpload(item.getIndex());
                }
                return null;
            }

            @Override
            protected void onResult(Object result) {
            }
        });
    }

    @Override
    protected void startAllDownloads() {
        // Each failed or paused item goes through retryUpload, so the label, file and network
        // checks apply to each one separately; other states are skipped.
        for (LocalItem item : adapter.getItems()) {
            if (DataTypes.Transport_State.upload_fault.name().equals(item.getState()) || DataTypes.Transport_State.upload_paused.name().equals(item.getState())) {
                retryUpload(item);
            }
        }
    }

    @Override
    protected void removeAllDownloads() {
        TaskBuilder.getInstance().execute(new RemoveAllUploadTask());
    }

    @Override
    protected void updateButtonState() {
        // The suspend-all button is enabled only while the queue reports at least one unfinished
        // upload.
        if (UploadQueueManager.countUnfinished() > 0) {
            suspendAllButton.setEnabled(true);
        } else {
            suspendAllButton.setEnabled(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // All three listeners are added here and removed in onStop, so row updates happen only
        // while the fragment is started.
        UploadProgressListener.addListener(stateListener);
        UploadQueueManager.addQueueAddedListener(queueAddedListener);
        UploadQueueManager.addQueueItemRemovedListener(queueItemRemovedListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        UploadProgressListener.removeListener(stateListener);
        UploadQueueManager.removeQueueAddedListener(queueAddedListener);
        UploadQueueManager.removeQueueItemRemovedListener(queueItemRemovedListener);
    }

    class RemoveAllUploadTask extends BaseProcessable {
        @Override
        protected Object process(Bundle args) {
            // Cancels every upload on the worker thread; onResult then reloads the whole list
            // instead of removing rows one by one.
            TransportManagerNew.getInstance(getContext()).cancelAllUploads();
            TransmissionListService.getInstance(getContext()).hasUploading();
            return null;
        }

        @Override
        protected void onResult(Object result) {
            loadTransportList();
        }
    }

    class RemoveLocalUploadTask extends BaseProcessable {
        /**
         * Set in process from the bundle so that the anonymous subclass in removeLocalItem can
         * read it in onResult; it stays null when the key is absent.
         */
        protected LocalItem item = null;

        @Override
        protected Object process(Bundle args) {
            boolean result = false;
            if (args.containsKey("LocalContentItem")) {
                item = (LocalItem) args.getSerializable("LocalContentItem");
                // The queue entry and the stored transmission record are both addressed by
                // item.getIndex(). The result becomes true once both calls have returned.
                TransportManagerNew.getInstance(getActivity()).cancelUploadByIndex(item.getIndex());
                TransmissionListService.getInstance(getActivity()).deleteById(item.getIndex());
                result = true;
            }
            return result;
        }


        @Override
        protected void onResult(Object result) {

        }
    }


}
