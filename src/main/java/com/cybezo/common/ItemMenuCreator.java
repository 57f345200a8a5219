package com.cybezo.common;

import android.content.Context;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.orm.service.OfflineService;
import com.cybezo.pousheng.R;

import java.util.ArrayList;

/**
 * The "more" menus of a file, a folder and a trashed item: one entry per action the item's
 * permissions allow. The entry texts are the labels ItemEventProcesser.handleMenuAction and
 * TrashPresenter.handleItemAction match on.
 */
public class ItemMenuCreator {

    /**
     * Order: share, collaboration members, feeds, follow, then the edit entries and property.
     * Entries come and go with permissions, so handlers go by text, not position.
     */
    public static ArrayList<MenuItemBeen> createFolderMenu(Context context, FolderItem item) {
        Permissions[] permissions = item.parsePermissions();
        ArrayList<MenuItemBeen> items = new ArrayList<>();
        // Share needs the permission and also the item not marked share-disabled.
        if (PermissionsManager.canShare(permissions) && !item.is_share_disabled) {
            items.add(new MenuItemBeen(context.getString(R.string.share)));
        }
        if (item.isCollaberFolder()) {
            items.add(new MenuItemBeen(context.getString(R.string.check_collaboration_members)));
        }
        items.add(new MenuItemBeen(context.getString(R.string.see_feeds)));
        // Follow, or unfollow an item already followed (SubscribePresenter).
        items.add(new MenuItemBeen(context.getString(item.is_follow ? R.string.unSubscribe : R.string.subscribe)));
        addEditEntries(context, permissions, items);
        return items;
    }

    public static ArrayList<MenuItemBeen> createFileMenu(Context context, FileItem item) {
        Permissions[] permissions = item.parsePermissions();
        ArrayList<MenuItemBeen> items = new ArrayList<>();
        if (PermissionsManager.canShare(permissions) && !item.is_share_disabled) {
            items.add(new MenuItemBeen(context.getString(R.string.share)));
        }
        // The comment entry depends on preview permission, not download.
        if (PermissionsManager.canPreview(permissions)) {
            // The comment entry carries the count, e.g. "Comment (3)".
            String comment = context.getString(R.string.comment);
            items.add(new MenuItemBeen(item.getComments_count() > 0 ? comment + " (" + item.getComments_count() + ")" : comment));
        }
        if (PermissionsManager.canDownload(permissions)) {
            items.add(new MenuItemBeen(context.getString(R.string.send_review)));
            items.add(new MenuItemBeen(context.getString(R.string.downloaded_origin_file)));
            // Only image previews get "save to photo", and only if downloading is allowed.
            if (CybezoFileCache.isImageCategory(item.getPreview_category(), item.getPreviewType())) {
                items.add(new MenuItemBeen(context.getString(R.string.save_to_photo)));
            }
            // Offline, or cancel offline once the file has an offline copy (OfflineEventPresenter).
            items.add(new MenuItemBeen(context.getString(OfflineService.getInstance(context).getItemWithFile(item.id) != null
                    ? R.string.cancel_offline : R.string.offline)));
        }
        items.add(new MenuItemBeen(context.getString(R.string.see_feeds)));
        // Follow, or unfollow an item already followed (SubscribePresenter).
        items.add(new MenuItemBeen(context.getString(item.is_follow ? R.string.unSubscribe : R.string.subscribe)));
        addEditEntries(context, permissions, items);
        return items;
    }

    /**
     * Restore when allowed, and deleting the record for good.
     */
    public static ArrayList<MenuItemBeen> createTrashMenu(Context context, BaseItem item) {
        ArrayList<MenuItemBeen> items = new ArrayList<>();
        // Restore is optional, but delete_record is always added, so the trash menu is never
        // empty.
        if (PermissionsManager.canRestore(item.parsePermissions())) {
            items.add(new MenuItemBeen(context.getString(R.string.restore)));
        }
        items.add(new MenuItemBeen(context.getString(R.string.delete_record)));
        return items;
    }

    /**
     * Shared tail of the file and folder menus; property is always present and always last.
     */
    private static void addEditEntries(Context context, Permissions[] permissions, ArrayList<MenuItemBeen> items) {
        // Copy or move (ItemCopyMoveEventProcessor.onItemMenuClick), only a copy where the item may not be deleted.
        if (PermissionsManager.canDownload(permissions)) {
            // Copy needs download permission; "copy or move" also needs delete permission.
            items.add(new MenuItemBeen(context.getString(PermissionsManager.isDownloadableAndDeletable(permissions) ? R.string.copyormove : R.string.copy)));
        }
        // Label and rename share the edit-properties permission.
        if (PermissionsManager.canEditProperties(permissions)) {
            items.add(new MenuItemBeen(context.getString(R.string.label)));
            items.add(new MenuItemBeen(context.getString(R.string.rename)));
        }
        if (PermissionsManager.canDelete(permissions)) {
            items.add(new MenuItemBeen(context.getString(R.string.delete)));
        }
        items.add(new MenuItemBeen(context.getString(R.string.property)));
    }
}
