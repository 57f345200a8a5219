/*
 * Brings a file item up to the server's current version. downloadItem reports the start, fetches
 * the item's info, and compares version keys. If the item is already current, it reports an update
 * without downloading; otherwise it queues a download with TransportManagerNew. A one-shot
 * listener registered with DownloadProgressListener waits for the matching item update, copies the
 * new data into the item, saves it, and reports the update as manual; on other outcomes it reports
 * failure.
 */
package com.cybezo.preview.processor;

import android.content.Context;

import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.ItemInfo;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.orm.service.OfflineService;
import com.cybezo.taskpoll.JobDescription;
import com.cybezo.taskpoll.JobExecutedCallback;
import com.renvanix.TransportManagerNew;
import com.renvanix.download.DownloadProgressListener;
import com.renvanix.download.SimpleOnDownloadStateChangedListener;

public class UpdateEventPresenter extends BaseEventPresenter {

    OnPageItemUpdateListener listener;
    Context context;

    public UpdateEventPresenter(BasePageInterface page, OnPageItemUpdateListener listener) {
        super(page);
        this.listener = listener;
        this.context = page.getContext();
    }

    public void downloadItem(final FileItem item) {
        listener.onItemDownloadStart(item);
        ItemOperatorHelper.getInstance(context).getItemInfo(item.id, new JobExecutedCallback<ItemInfo>() {
            @Override
            public void onJobExecuted(JobDescription<ItemInfo> jobDescription) {
                if (jobDescription.isSuccessed) {
                    final ItemInfo itemInfo = jobDescription.result;
                    LocalItem localItem = OfflineService.getInstance(context).getItemWithFile(item.getItemId());
                    // Already current when the server version equals the local copy's version, or,
                    // with no local copy, equals the item's own version. In that case the update
                    // is reported with manual false and nothing is downloaded.
                    if ((localItem != null && itemInfo.file_version_key.equals(localItem.getFile_version_key())) || (localItem == null && item.getFile_version_key().equals(itemInfo.file_version_key))) {
                        listener.onItemUpdated(item, false);
                        return;
                    }
                    try {
                        final FileItem fileItem = itemInfo.convertToFile();
                        TransportManagerNew.getInstance(context).addDownloadTask(fileItem);
                        // The listener removes itself in each callback that ends the flow, so it
                        // reports to the page at most once.
                        DownloadProgressListener.addListener(new SimpleOnDownloadStateChangedListener() {
                            @Override
                            public void onFileProgress(long id, long progress) {
                                DownloadProgressListener.removeListener(this);
                                listener.onItemDownloadFailed(item);
                            }

                            @Override
                            public void onItemUpdated(long id, BaseItem updatedItem) {
                                // Updates for other items share this global listener and are
                                // ignored.
                                if (updatedItem.id == item.id) {
                                    // The caller's item object is changed in place, then
                                    // persisted, so references held by the page see the new
                                    // version.
                                    item.update(fileItem);
                                    FileFolderService.getInstance(context).saveItemQuietly((BaseItem) item);
                                    DownloadProgressListener.removeListener(this);
                                    listener.onItemUpdated(item, true);
                                }
                            }

                            @Override
                            public void onRepresentationReady(DataTypes.Representation representation, long id, long version) {
                                DownloadProgressListener.removeListener(this);
                                listener.onItemDownloadFailed(item);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed info request reports failure without starting a download.
                    listener.onItemDownloadFailed(item);
                }
            }
        });
    }
}
