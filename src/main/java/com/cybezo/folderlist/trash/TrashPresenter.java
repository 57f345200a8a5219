/*
 * Drives the trash list's restore and permanent-delete flows. Each entry point (one item, several
 * items, or a named action) first shows a confirmation dialog, and only its positive button leads
 * to restoreFromTrash or deleteFromTrash. Those collect typed IDs, show a tagged loading indicator
 * and post one request through NetEngine. The callback pushes the returned items into the
 * ITrashView, then either shows a result under the same tag or dismisses the loading and shows an
 * error dialog. Restore failures of known types get ownership-specific messages from
 * handleRestoreError before the generic error display is used.
 */
package com.cybezo.folderlist.trash;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.SimpleDialogBuilder.Builder;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.trash.view.ITrashView;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.JSONItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkException.NetExcep;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;

import java.util.ArrayList;
import java.util.List;

public class TrashPresenter extends BaseEventPresenter {
    /**
     * View that receives the returned item lists; set once in the constructor and used from the
     * network callbacks.
     */
    ITrashView view;

    public TrashPresenter(BasePageInterface pageInterface, ITrashView view) {
        super(pageInterface);
        this.view = view;
    }

    /**
     * Turns three known restore error types into a dialog and returns true; any other type returns
     * false so the caller falls back to showError. Only the first item's owner is used, so a
     * multi-item restore names the owner of list.get(0). The list must not be empty.
     */
    private boolean handleRestoreError(List<BaseItem> list, NetworkException e) {
        BaseItem item = list.get(0);
        UserInfo u = SettingProvider.getContact(getPageContext());
        NetExcep excep = e.getExceptionType();
        String pos = getText(R.string.restore_fail);
        String content;
        if (NetExcep.external_item_parent_missing.equals(excep)) {
            // When the current user owns the item, the server message is shown as is; otherwise a
            // message is built from the owner's name and login.
            if (u.equals(item.owned_by))
                content = e.getMessage();
            else
                content = String.format("原所在文件夹不存在。如需还原，请联系所有者：%1$s(%2$s)", item
                        .owned_by.getName(), item.owned_by.getLogin());
        } else if (NetExcep.restore_folder_without_permission.equals(excep)) {
            content = String.format("你无权限还原。如需还原，请联系所有者：%1$s(%2$s)", item.owned_by.getName(),
                    item.owned_by.getLogin());

        } else if (NetExcep.restore_folder_space_limit.equals(excep) || NetExcep
                .restore_enterprise_space_limit.equals(excep)) {// 空间不足以恢复文件夹
            // Both space-limit types reuse the server message directly.
            content = e.getMessage();
        } else
            return false;

        // The dialog offers only a cancel-style button and uses the tag restore_error, the same
        // tag showRestoreError uses.
        SimpleDialogBuilder.builder().setTitle(pos).setContent(content).setCancelText
                (getText(R.string
                        .know)).build().show(getPage().getSupportFragmentManager(), "restore_error");
        return true;
    }

    /**
     * Sends one delete request for all items at once. The loading indicator and every exit path of
     * the callback share the tag delete_trash_loading, so the tags must stay in step.
     */
    final void deleteFromTrash(List<BaseItem> items) {
        showLoading(getText(R.string.request_with_ending), "delete_trash_loading");
        // Items are identified to the server by typed ID, in the order of the input list.
        List<String> typedIds = new ArrayList<>();
        for (BaseItem item : items)
            typedIds.add(item.getItemTypedId());
        NetCallBack<DataTypes.DeleteFromTrashResponse> callBack = new NetCallBack<DataTypes
                .DeleteFromTrashResponse>() {

            @Override
            public void onSuccess(DataTypes.DeleteFromTrashResponse response) {
                view.showLoading();
                // A null response or a false success flag falls through to dismissLoading with no
                // message.
                if (response != null && response.success) {
                    // The view receives the server's delete_items converted to BaseItem, even when
                    // some items failed.
                    view.showFiles(JSONItem.jsonItemToBaseItem(response.delete_items));
                    if (response.failed_items == null || response.failed_items.isEmpty()) {
                        // Returning here skips dismissLoading; showResult is handed the same tag
                        // instead.
                        showResult(true, getText(R.string.delete_success), "delete_trash_loading");
                        return;
                    } else
                        showDeleteError(JSONItem.jsonItemToBaseItem(response
                                .failed_items));
                }
                // Reached after a partial failure or an unsuccessful response.
                dismissLoading("delete_trash_loading");
            }

            @Override
            public void onFailure(NetworkException e) {
                // Network failures show the generic error; unlike restore, there is no
                // type-specific handling.
                showError(e);
                view.showLoading();
                dismissLoading("delete_trash_loading");
            }
        };
        NetEngine.post().withParams(FileFolderApi.deleteFromTrash(typedIds))
                .request(DataTypes.DeleteFromTrashResponse.class).request(callBack);
    }

    /**
     * Reports only how many items failed, e.g. two failures put 2 into the message; the items
     * themselves are not listed.
     */
    final void showDeleteError(List<BaseItem> items) {
        SimpleDialogBuilder.builder().setTitle(getText(R.string.restore_fail)).setContent
                (String.format
                        ("%1$d个文件(夹)删除失败，请逐个进行删除操作", items.size())).
                setCancelText(getText(R.string.know)).build()
                .show(getPage().getSupportFragmentManager(), "delete_error");
    }

    /**
     * Same shape as showDeleteError, but for restore and under the restore_error tag.
     */
    final void showRestoreError(List<BaseItem> items) {
        SimpleDialogBuilder.builder().setTitle(getText(R.string.restore_fail)).setContent
                (String.format
                        ("%1$d个文件(夹)还原失败，请逐个进行还原操作", items.size())).setCancelText(getText(R
                .string.know)).build()
                .show(getPage().getSupportFragmentManager(), "restore_error");
    }

    /**
     * Permissions are checked for the whole list first; if PermissionsManager.allRestorable
     * rejects it, only a toast is shown and no request is made. The wording distinguishes folder
     * or file for one item and otherwise shows a count, e.g. three items format the count as 3.
     */
    public void confirmRestore(final List<BaseItem> items) {
        if (PermissionsManager.allRestorable(items)) {
            String content;
            if (items.size() == 1) {
                BaseItem item = items.get(0);
                if (item.isFolder())
                    content = "你确定要还原文件夹吗？";
                else
                    content = "你确定要还原文件吗？";
            } else
                content = String.format("你确定要将所选的%1$d个文件(夹)还原吗？", items.size());

            SimpleDialogBuilder.builder().setContent(content).
                    setCancelText(getText(R.string.ask_next)).
                    setOkText(getText(R.string.restore)).setOnClickListener(new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed for any button; only BUTTON_POSITIVE starts the
                    // restore.
                    dialog.dismiss();
                    if (which == DialogInterface.BUTTON_POSITIVE)
                        restoreFromTrash(items);
                }
            }).build().show(getPage().getSupportFragmentManager(), "restore_dialog");
        } else
            MessageBoxFactory.showToast(getPageContext(), getText(R.string.operate_items_no_permission));

    }

    /**
     * Wraps one item in a list so the same confirmation flows serve one or many items. The action
     * is matched against localized labels, and false is returned when none match so the caller can
     * handle it.
     */
    public boolean handleItemAction(BaseItem item, String action) {
        if (getText(R.string.restore).equals(action)) {
            List<BaseItem> list = new ArrayList<>();
            list.add(item);
            confirmRestore(list);
        } else if (getText(R.string.cleanTrash).equals(action) || getText(R.string
                .delete_record).equals
                (action)) {
            List<BaseItem> list = new ArrayList<>();
            list.add(item);
            confirmPermanentDelete(list);
        } else return false;
        return true;
    }

    /**
     * Unlike handleItemAction, this also accepts the plain delete label, which
     * confirmPermanentDelete uses for multi-item dialogs.
     */
    public boolean handleItemsAction(List<BaseItem> items, String action) {
        if (getText(R.string.restore).equals(action))
            confirmRestore(items);
        else if (getText(R.string.cleanTrash).equals(action) || getText(R.string
                .delete_record).equals
                (action) || getText(R.string.delete).equals(action))
            confirmPermanentDelete(items);
        else return false;
        return true;
    }

    /**
     * For one item, the wording and confirm label depend on ownership: the owner gets the
     * cleanTrash label, anyone else delete_record. Several items get a count, a second tip line
     * and the delete label. Either way the whole list goes to deleteFromTrash.
     */
    public void confirmPermanentDelete(final List<BaseItem> items) {
        String content;
        String tip = null;
        String positive;
        if (items.size() == 1) {
            BaseItem item = items.get(0);
            UserInfo u = SettingProvider.getContact(getPageContext());
            // Ownership is decided by UserInfo.equals against the item's owned_by.
            boolean isMe = u.equals(item.owned_by);
            if (isMe) {
                if (item.isFolder())
                    content = "你确定要彻底删除文件夹吗？";
                else
                    content = "你确定要彻底删除文件吗？";
            } else
                content = "你确定要删除记录吗？";
            positive = getText(isMe ? R.string.cleanTrash : R.string.delete_record);
        } else {
            content = String.format("你确定要将所选的%1$d个文件(夹)的删除吗？", items.size());
            tip = "你是所有者的文件(夹)将被彻底删除\n你不是所有者的文件(夹)将被删除记录";
            positive = getText(R.string.delete);
        }
        Builder builder = SimpleDialogBuilder.builder().setContent(content).
                setCancelText(getText(R.string.ask_next)).
                setOkText(positive).setOnClickListener(new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE)
                            deleteFromTrash(items);
                    }
                });
        // tip stays null for a single item, so sub-content is set only for multi-item dialogs.
        if (!TextUtils.isEmpty(tip))
            builder.setSubContent(tip);
        builder.build().show(getPage().getSupportFragmentManager(), "permanent_delete_dialog");
    }

    /**
     * Mirrors deleteFromTrash with its own tag restore_loading; items is final because the failure
     * callback passes it to handleRestoreError.
     */
    public void restoreFromTrash(final List<BaseItem> items) {
        showLoading(getText(R.string.request_with_ending), "restore_loading");
        List<String> typedIds = new ArrayList<>();
        for (BaseItem item : items)
            typedIds.add(item.getItemTypedId());
        NetCallBack<DataTypes.RestoreFromTrashResponse> callBack = new NetCallBack<DataTypes
                .RestoreFromTrashResponse>() {

            @Override
            public void onSuccess(DataTypes.RestoreFromTrashResponse response) {
                view.showLoading();
                if (response != null && response.success) {
                    view.showFiles(JSONItem.jsonItemToBaseItem(response.restored_items));
                    if (response.failed_items == null || response.failed_items.isEmpty()) {
                        showResult(true, "文件(夹)已还原", "restore_loading");
                        return;
                    } else {
                        List<BaseItem> itemList = JSONItem.jsonItemToBaseItem(response
                                .failed_items);
                        showRestoreError(itemList);
                    }
                }
                dismissLoading("restore_loading");
            }

            @Override
            public void onFailure(NetworkException e) {
                // Loading is dismissed first in both failure branches.
                dismissLoading("restore_loading");
                // The generic error is shown only when handleRestoreError does not recognise the
                // error type.
                if (!handleRestoreError(items, e)) {
                    showError(e);
                    view.showLoading();
                }
            }
        };
        NetEngine.post().withParams(FileFolderApi.restoreFromTrash(typedIds))
                .request(DataTypes.RestoreFromTrashResponse.class).request(callBack);
    }
}
