/*
 * Bridges upload-queue events into one page's file list adapter: once registerListeners runs, a
 * state listener, a queue-added listener and an item-removed listener find the affected LocalItem
 * and post adapter changes to the UI thread through the page, until unregisterListeners detaches
 * the same three instances. The enabled flag gates the state and queue-added callbacks, but not
 * the item-removed one. getUploadingItems supplies a folder's still-pending uploads, sorted, for
 * building the list. uploadFile and uploadFiles start new uploads after a network check, either
 * handing the paths to the transport manager or deferring a Wi-Fi-only dialog.
 */
package com.cybezo.upload;

import android.os.Bundle;

import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.folderlist.ComparatorFileListItem;
import com.cybezo.folderlist.adapters.FileListAdapterNew;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.processor.ExtersionHostoryProcessor;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.network.NetworkException;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;
import com.renvanix.TransportManagerNew;
import com.renvanix.upload.OnUploadStateChangedListener;
import com.renvanix.upload.UploadProgressListener;
import com.renvanix.upload.UploadQueueManager;
import com.renvanix.upload.UploadQueueManager.OnQueueAddedListener;
import com.renvanix.upload.UploadQueueManager.OnQueueItemRemovedListener;

import java.util.ArrayList;
import java.util.Collections;

/*
* 上传任务监听处理代理类，负责更新itemAdapter
* */
public class UploadEventHandleProxy {
    protected FileListAdapterNew adapter;
    BasePageInterface page;
    SpaceLocation spaceLocation;
    /**
     * Checked by every state callback and by the queue-added listener before they touch the
     * adapter; the item-removed listener does not read it.
     */
    boolean enabled = true;
    /**
     * Apart from onSuccess, which receives the item itself, each callback resolves folder_id
     * through UploadQueueManager.findItemByIndex and skips the event when no queued item matches.
     */
    private OnUploadStateChangedListener uploadStateListener = new OnUploadStateChangedListener() {
        @Override
        public void onStart(long folder_id, String client_id) {
            if (enabled) {
                final LocalItem transport = UploadQueueManager.findItemByIndex(folder_id);
                if (transport != null) {
                    updateItemOnUi(transport);
                }
            }
        }

        @Override
        public void onUpdate(long folder_id, long progress, long total) {
            if (enabled) {

                final LocalItem transport = UploadQueueManager.findItemByIndex(folder_id);
                if (transport != null) {
                    updateItemOnUi(transport);
                }
            }
        }

        @Override
        public void onSuccess(final LocalItem transport) {
            if (enabled) {
                AppDebug.logDebug("UploadEventHandleProxy", "=============================>>>>>>>>>>>>>>>>> onUploadItemSuccess " + transport.getIndex() + " " + transport.toString());
                updateItemOnUi(transport);
                // Only a positive target file id is recorded through ExtersionHostoryProcessor; -1
                // and 0 are left out, although the adapter update above runs either way.
                if (transport.getTarget_file_id() > 0) {
                    ExtersionHostoryProcessor.recordFileItem(page.getContext(), transport.getFileItem());
                }
            }
        }

        @Override
        public void onFault(final long folder_id, String client_id) {
            if (enabled) {
                final LocalItem transport = UploadQueueManager.findItemByIndex(folder_id);
                if (transport != null) {
                    updateItemOnUi(transport);
                }
            }
        }

        @Override
        public void onCancel(long folder_id, String client_id) {
            if (enabled) {
                final LocalItem transport = UploadQueueManager.findItemByIndex(folder_id);
                // Items that already finished successfully are skipped; others go through
                // refreshItemOnUi, so a cancelled upload either becomes its stored file row or has
                // its row removed.
                if (transport != null && !transport.isUploadSuccess()) {
                    refreshItemOnUi(transport);
                }
            }

        }

        @Override
        public void onPause(long folder_id, String client_id) {
            if (enabled) {
                final LocalItem transport = UploadQueueManager.findItemByIndex(folder_id);
                if (transport != null) {
                    updateItemOnUi(transport);
                }
            }

        }
    };


    public UploadEventHandleProxy(BasePageInterface page, FileListAdapterNew adapter, SpaceLocation location) {

        this.adapter = adapter;
        this.spaceLocation = location;
        this.page = page;
    }

    /**
     * Posts to the UI thread; when the item has a target file id other than -1, the stored
     * FileItem with that id is removed from the adapter first so the list does not hold both it
     * and the upload row, then the upload row is updated.
     */
    private void updateItemOnUi(final LocalItem transport) {
        page.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (transport.getTarget_file_id() != -1) {
                    FileItem localItem = FileFolderService.getInstance(page.getContext()).getFile(transport.getTarget_file_id());
                    adapter.removeItem(localItem);
                }
                adapter.updateLocalItem(transport);
            }
        });

    }

    private OnQueueAddedListener queueAddedListener = new OnQueueAddedListener() {
        @Override
        public void onQueueAdded(final ArrayList<LocalItem> transports) {
            // A null spaceLocation is treated as folder 0; if any item in the batch belongs to the
            // shown folder, the whole batch, including items from other folders, is prepended.
            if (containsItemInFolder(spaceLocation == null ? 0L : spaceLocation.getFolderId(), transports)) {
                if (enabled) {
                    page.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.prependLocalItems(transports);
                        }
                    });
                }
            }
        }
    };

    /**
     * Returns true at the first item whose parent folder equals folder_id and false for an empty
     * list; folder_id must not be null.
     */
    private boolean containsItemInFolder(Long folder_id, ArrayList<LocalItem> transports) {
        for (LocalItem transport : transports) {
            if (folder_id.equals(transport.getParent_folder_id())) {
                return true;
            }
        }
        return false;
    }


    /**
     * For an item with a target file id, looks up the stored file; if found, the item is marked
     * upload_success with that file and passed to updateItemOnUi, which posts a second runnable;
     * if not found nothing changes. An item without a target id (-1) just has its row removed.
     */
    final void refreshItemOnUi(final LocalItem item) {
        page.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (item.getTarget_file_id() != -1) {
                    FileItem ffItem = FileFolderService.getInstance(page.getContext()).getFile(item.getTarget_file_id());
                    if (ffItem != null) {
                        item.setFileitem(ffItem);
                        item.setState(DataTypes.Transport_State.upload_success.name());
                        updateItemOnUi(item);
                    }
                } else {
                    adapter.removeItem(item);
                }
            }
        });

    }

    private OnQueueItemRemovedListener queueItemRemovedListener = new OnQueueItemRemovedListener() {
        @Override
        public void onQueueItemRemoved(LocalItem transport) {
            // Successful items are left alone; every other removed item is refreshed, so rows
            // without a target file disappear.
            if (!transport.isUploadSuccess()) {
                refreshItemOnUi(transport);
            }
        }
    };


    /**
     * Never returns null; folder_id must not be null. Example: three queued items in folder 5
     * whose states are upload_success, upload_fault and any other state give a one-element list.
     */
    public ArrayList<LocalItem> getUploadingItems(Long folder_id) {
        ArrayList<LocalItem> transportList =
                UploadQueueManager.getItemsInFolder(folder_id.longValue());
        AppDebug.logDebug("UploadEventHandleProxy", "==========================>>>>>>>>>>>>> folder_id " + folder_id + " transportList size " + (transportList != null ? transportList.size() : 0));
        ArrayList<LocalItem> uploading = new ArrayList<>();
        if (transportList != null && containsItemInFolder(folder_id, transportList)) {
            // Sorting happens before filtering so the result keeps ComparatorFileListItem order.
            Collections.sort(transportList, new ComparatorFileListItem());
            for (LocalItem transport : transportList) {
                // The parent folder is checked again per item because containsItemInFolder only
                // proves that at least one item matches.
                if (transport != null && folder_id.equals(transport.getParent_folder_id())) {//此时是否一定不为空了？
                    // getState() must not return null here, or equals throws.
                    if (!transport.getState().equals(DataTypes.Transport_State.upload_fault.toString())
                            && !transport.getState().equals(DataTypes.Transport_State.upload_success.toString())) {

                        uploading.add(transport);
                        AppDebug.logDebug("UploadEventHandleProxy", "==========================>>>>>>>>>>>>> uploading.add " + transport.toString());
                    }
                }
            }
        }
        AppDebug.logDebug("UploadEventHandleProxy", "==========================>>>>>>>>>>>>> uploading " + folder_id + " transportList " + uploading.size());
        return uploading;

    }

    /**
     * Until this runs the proxy receives no events; unregisterListeners removes these same three
     * instances.
     */
    public void registerListeners() {
        UploadProgressListener.addListener(uploadStateListener);
        UploadQueueManager.addQueueAddedListener(queueAddedListener);
        UploadQueueManager.addQueueItemRemovedListener(queueItemRemovedListener);

    }

    /**
     * Wraps the single path in a one-element list.
     */
    public void uploadFile(long folderID, String filePath) {
        ArrayList<String> files = new ArrayList<>();
        files.add(filePath);
        uploadFiles(folderID, files);
    }

    protected void uploadFiles(final long folderID, final ArrayList<String> fileList) {
        final BaseActivity activity = page.getBaseActivity();

        // The upload path runs only when checkNetworkAndReport returns false.
        if (!MessageBoxFactory.checkNetworkAndReport(activity)) {
            // needWaitForWifi is judged on the combined length of all files. When it holds, after
            // 300 ms a Bundle with the exception, FolderID and fileList is handed to the exception
            // handler and the Wi-Fi-only dialog, with the activity fetched again inside the
            // runnable. Otherwise the paths are wrapped by UploadFileBeen.build and queued on
            // TransportManagerNew.
            if (SystemHelper.needWaitForWifi(activity, SystemHelper.getFilesLength(fileList))) {
                activity.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = new Bundle();
                                NetworkException exception = new NetworkException(NetworkException.NetExcep.upload_wify_only);
                                bundle.putSerializable("exception", exception);
                                bundle.putLong("FolderID", folderID);
                                bundle.putSerializable("fileList", fileList);
                                BaseActivity activity = page.getBaseActivity();
                                MessageBoxFactory.handleNetworkException(activity, exception, bundle);
                                MessageBoxFactory.showWifiOnlyDialog(activity, bundle);
                            }
                        }, 300);
            } else {
                //做正式的上传处理
                TransportManagerNew.getInstance(activity).addUploadTasks(UploadFileBeen.build(fileList), folderID);
            }
        }

    }

    /**
     * Call this before the page goes away, since the queue manager and progress listener otherwise
     * keep calling into this proxy and its adapter.
     */
    public void unregisterListeners() {
        UploadProgressListener.removeListener(uploadStateListener);
        UploadQueueManager.removeQueueAddedListener(queueAddedListener);
        UploadQueueManager.removeQueueItemRemovedListener(queueItemRemovedListener);
    }
}
