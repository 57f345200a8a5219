/*
 * Opens the copy/move picker and the save picker for a list of items, tests whether a target
 * location can accept them, and runs copy and move jobs through ItemOperatorHelper. Both launchers
 * pass the list under "ItemLists". The copy/move picker uses request code 27, which
 * onActivityResult turns into listener calls; the save picker's code 28 is not handled here. Job
 * outcomes reach the same OnCopyMovUpdateListener from the job callbacks, so one listener sees
 * results from the picker and from direct copyItems or moveItems calls.
 */
package com.cybezo.copymove;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.pousheng.R;
import com.cybezo.share.SaveItemActivity;
import com.cybezo.taskpoll.JobDescription;
import com.cybezo.taskpoll.JobExecutedCallback;

import java.util.ArrayList;

public class ItemCopyMoveEventProcessor extends BaseEventPresenter {

    /**
     * Taken from the page once in the constructor and used to get the ItemOperatorHelper instance.
     */
    private Context context;

    /**
     * May be null. Every place that reports to it checks first, so a presenter without a listener
     * still runs jobs and launches pickers.
     */
    OnCopyMovUpdateListener listener;


    public ItemCopyMoveEventProcessor(BasePageInterface page, OnCopyMovUpdateListener listener) {
        super(page);
        this.context = page.getContext();
        this.listener = listener;
    }


    /**
     * Wraps one item in a one-element list and opens the save picker through saveItems.
     */
    public static void saveItem(BasePageInterface page, BaseItem item) {
        ArrayList<BaseItem> list = new ArrayList<>();
        list.add(item);
        saveItems(page, list);
    }


    /**
     * If PermissionsManager.allDownloadable rejects the list, only a toast is shown and no picker
     * opens. Otherwise the picker starts for result with code 27, and then the slide-in animation
     * plays on the page's activity.
     */
    public static void startCopyMove(BasePageInterface page, ArrayList<BaseItem> list) {
        if (!PermissionsManager.allDownloadable(list))
            MessageBoxFactory.showToast(page.getContext(), page.getContext().getString(R.string.operate_items_no_permission));
        else {
            Intent intent = new Intent(page.getContext(), CopyMoveActivity.class);
            intent.putExtra("ItemLists", list);
            page.startActivityForResult(intent, 27);
            CybezoAnimationUtils.slideInFromBottom(page.getBaseActivity());
        }
    }

    /**
     * Unlike startCopyMove, no download permission check is made before the save picker opens.
     */
    public static void saveItems(BasePageInterface page, ArrayList<BaseItem> list) {
        Intent intent = new Intent(page.getContext(), SaveItemActivity.class);
        intent.putExtra("ItemLists", list);
        page.startActivityForResult(intent, 28);
        CybezoAnimationUtils.slideInFromBottom(page.getBaseActivity());
    }

    /**
     * Enables or disables view by whether the items may go to spaceLocation. Because && binds
     * tighter than ||, a folder location, or a space root that is neither external nor
     * collaboration, goes to preMoveItems. An external space root, for example, skips the job and
     * disables the view at once. Only a successful job with a true result enables the view; a
     * failed job leaves it as it was.
     */
    public void copyItemsInto(final View view, final SpaceLocation spaceLocation, final ArrayList<BaseItem> list) {
        // Outside a folder, external and collaboration spaces are never a valid target
        if (spaceLocation.isInFolder() || !spaceLocation.isExternalSpace() && !spaceLocation.isCollabSpace())
            ItemOperatorHelper.getInstance(context).preMoveItems(spaceLocation.getFolderId(), spaceLocation.getDepartmentId(), list, new JobExecutedCallback<Boolean>() {
                @Override
                public void onJobExecuted(final JobDescription<Boolean> jobDescription) {
                    // With a null view the job's answer is dropped. Otherwise it is applied on the
                    // UI thread, because the view may only be changed there.
                    if (view != null && jobDescription.isSuccessed) {
                        getPage().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.setEnabled(jobDescription.result != null && jobDescription.result);
                            }
                        });
                    }
                }
            });
        else view.setEnabled(false);
    }

    /**
     * Copies list into the location's folder and department. On success the listener receives the
     * list that was passed in, not items read from the job's response. On failure it gets the
     * job's exception.
     */
    public void copyItems(final SpaceLocation spaceLocation, final ArrayList<BaseItem> list) {
        ItemOperatorHelper.getInstance(context).copyItems(spaceLocation.getFolderId(), spaceLocation.getDepartmentId(), list, new JobExecutedCallback<DataTypes.ItemMoveResponse>() {
            @Override
            public void onJobExecuted(JobDescription jobDescription) {
                if (listener == null) return;
                if (jobDescription.isSuccessed) listener.onItemsCopied(spaceLocation, list);
                else listener.onCopyFailed(jobDescription.exception);
            }
        });
    }

    /**
     * Handles only an OK result for request code 27, reading the target location and the moved and
     * copied lists from the result extras. Moved items are reported before copied ones. Returns
     * true in that case even if neither list is present, and false for any other request or
     * result.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        // The "itemMoved" and "itemCopyed" extras are each optional, and both can be reported from
        // one result. The listener is optional, so it is null-checked here as in the job callbacks.
        if (requestCode == 27 && resultCode == BaseActivity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            SpaceLocation spaceLocation = (SpaceLocation) bundle.getSerializable("spaceLocation");
            ArrayList<BaseItem> moved = (ArrayList<BaseItem>) bundle.getSerializable("itemMoved");
            if (moved != null && listener != null) listener.onItemsMoved(spaceLocation, moved);
            ArrayList<BaseItem> copyed = (ArrayList<BaseItem>) bundle.getSerializable("itemCopyed");
            if (copyed != null && listener != null) listener.onItemsCopied(spaceLocation, copyed);
            handled = true;
        }
        return handled;
    }

    /**
     * Menu entries are matched by their localized labels. The copy-or-move entry on an item locked
     * by others shows the locked-file dialog instead of the picker. The lock is checked only for
     * that entry, so the copy entry opens the picker either way. Both entries return true;
     * anything else returns false.
     */
    public boolean onItemMenuClick(BaseItem item, String itemMenu) {
        boolean handled = true;
        if (getText(R.string.copyormove).equals(itemMenu) && PermissionsManager.isLockedByOthers(context, item)) {
            ItemEventProcesser.showFileLockedDialog(getPageContext(), page.getSupportFragmentManager(), item);
        } else if (getText(R.string.copyormove).equals(itemMenu) || getText(R.string.copy).equals(itemMenu)) {
            ArrayList<BaseItem> items = new ArrayList<>();
            items.add(item);
            startCopyMove(page, items);
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Moves list to the location. On success the listener gets a new list built from the
     * response's toItemList rather than the list passed in. On failure onMoveFailed receives null
     * as failedItems, along with the job's exception.
     */
    public void moveItems(final SpaceLocation spaceLocation, final ArrayList<BaseItem> list) {
        ItemOperatorHelper.getInstance(context).moveItems(spaceLocation.getFolderId(), spaceLocation.getDepartmentId(), list, new JobExecutedCallback<DataTypes.ItemMoveResponse>() {
            @Override
            public void onJobExecuted(JobDescription<DataTypes.ItemMoveResponse> jobDescription) {
                if (listener == null) return;
                if (jobDescription.isSuccessed)
                    listener.onItemsMoved(spaceLocation, new ArrayList<>(jobDescription.result.toItemList()));
                else listener.onMoveFailed(null, jobDescription.exception);
            }
        });
    }
}
