/*
 * Handles preview-page actions on a file item, on top of the generic ItemEventProcesser. Menu
 * actions go first to the history presenter, then the localized "update" text triggers
 * UpdateEventPresenter.downloadItem, and anything else falls back to the base handler. Both
 * presenters must be set through their setters before handleItemAction runs. It also checks
 * whether an offline copy is out of date before offering an update dialog, and it copies an image
 * to the photo album on a background task, reporting the result on the UI thread.
 */
package com.cybezo.preview.processor;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.originversion.HistoryVersionEventPresenter;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.orm.service.OfflineService;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.SystemHelper;

public class PreviewEventProcessor extends ItemEventProcesser {
    private HistoryVersionEventPresenter historyPresenter;
    private UpdateEventPresenter updatePresenter;
    /**
     * Kept from the page at construction; saveImageToAlbum uses it for dialogs and UI-thread
     * posting.
     */
    BaseActivity activity2;

    public PreviewEventProcessor(BasePageInterface page, IItemEventUpdate iItemUpdate) {
        super(page, iItemUpdate);
        activity2 = page.getBaseActivity();
    }

    public void setHistoryPresenter(HistoryVersionEventPresenter historyPresenter) {
        this.historyPresenter = historyPresenter;
    }
    public void setUpdatePresenter(UpdateEventPresenter updatePresenter) {
        this.updatePresenter = updatePresenter;
    }

    /**
     * True only when an offline copy is ensured and its stored version key differs from the
     * version key of its own file item. With no local copy, the answer is false.
     */
    private boolean hasLocalVersionDiff(FileItem item) {
        OfflineService manager = OfflineService.getInstance(getPageContext());
        if (manager.ensureLocalCopy(item.getItemId())) {
            LocalItem localItem = manager.getItemWithFile(item.getItemId());
            String fileVersion = localItem.getFileItem().getFile_version_key();
            if (!localItem.getFile_version_key().equals(fileVersion)) {
                return true;
            }
        }
        return false;
    }

    public void showNewVersionDialog(FragmentManager fm, FileItem item, final NewVersionFoundListener listener) {
        // Shows nothing when the local copy is already current.
        if (!hasLocalVersionDiff(item)) {
            return;
        }
        SimpleDialogBuilder
                .builder()
                .setContent(getText(R.string.newversion_found_update_local))
                .setOkText(getText(R.string.update))
                .setCancelText(getText(R.string.update_temporarily_not_update))
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button confirms. Both buttons dismiss the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            listener.onNewVersionConfirmed();
                        }
                        dialog.dismiss();
                    }
                }).build()
                .show(fm, "new_version_found");
    }

    public void handleItemAction(FileItem item, String action) {
        if (item == null || TextUtils.isEmpty(action)) {
            return;
        }
        // The history presenter returns true when it consumed the action, which stops further
        // handling.
        if (historyPresenter.onOriginVersionClick(item, action)) {
            return;
        }
        // Actions are compared as localized menu text, so "update" matches only the current string
        // resource.
        if (getText(R.string.update).equals(action)) {
            updatePresenter.downloadItem(item);
        } else {
            super.handleMenuAction((BaseItem) item, action);
        }
    }

    public void saveImageToAlbum(final String fileName, final String imagePath) {
        // The loading dialog stays up until onResult replaces it with a success or fault message.
        MessageBoxFactory.showLoading(activity2.getSupportFragmentManager(),getText(R.string.image_saving_to_photo_album));
        TaskBuilder.getInstance().execute(new BaseProcessable() {
            @Override
            protected Object process(Bundle bundle) {
                // Builds a unique name for the file in the Pictures directory so an existing file is
                // never overwritten.
                String targetName = SystemHelper.createPicturePath(SystemHelper.getBaseName(fileName), SystemHelper.getExtension(fileName), 0);
                // Stays true unless the copy throws.
                Boolean result=true;
                try {
                    SystemHelper.copyFile(imagePath, targetName);
                }catch (Exception e){
                    result = false;
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onResult(final Object obj) {
                // Skips the message once the activity is finishing, since its fragment manager can
                // no longer show dialogs.
                if (activity2.isFinishing()) {
                    return;
                }
                activity2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((Boolean) obj) {
                            MessageBoxFactory.showSuccessLoading(activity2.getSupportFragmentManager(),
                                    getText(R.string.image_save_to_photo_album_success));
                        } else {
                            MessageBoxFactory.showFaultLoading(activity2.getSupportFragmentManager(),
                                    getText(R.string.image_save_to_photo_album_fail));
                        }
                    }
                });
            }
        });
    }
}
