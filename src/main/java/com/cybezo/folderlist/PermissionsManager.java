/*
 * Answers permission questions for items and selections as static checks. Single-item checks take
 * the Permissions array parsed from an item and test for one flag; a null array makes each of them
 * false, while isUnrestricted reports exactly that null case. Most list checks call
 * parsePermissions on each item, return false for a null or empty list and stop at the first item
 * that fails. Deletion has an extra route for top-level items of department spaces, which are
 * judged by the department's SpacePermission list, reloaded through DepartmentService when the
 * cached list is empty. Lock checks compare the lock holder with the contact stored by
 * SettingProvider.
 */
package com.cybezo.folderlist;

import android.content.Context;

import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.orm.service.DepartmentService;
import com.cybezo.utils.SettingProvider;

import java.util.List;

public class PermissionsManager
{

    public static boolean canShare(Permissions[] permissions)
    {
        return permissions != null && Permissions.contains(permissions, Permissions.item_share);
    }

    public static boolean canModifyProperties(Permissions[] permissions)
    {
        // Alias of canEditProperties; both test only the edit_properties flag.
        return canEditProperties(permissions);
    }

    public static boolean canEditProperties(Permissions[] permissions)
    {
        return permissions != null && Permissions.contains(permissions, Permissions.edit_properties);
    }

    public static boolean canDelete(Permissions[] permissions)
    {
        return permissions != null && Permissions.contains(permissions, Permissions.item_delete);
    }

    public static boolean canDownload(Permissions[] permissions)
    {
        return permissions != null && Permissions.contains(permissions, Permissions.item_download);
    }

    public static boolean isDownloadable(Permissions[] permissions)
    {
        return canDownload(permissions);
    }

    public static boolean canPreview(Permissions[] permissions)
    {
        return permissions != null && Permissions.contains(permissions, Permissions.item_preview);
    }

    public static boolean isDownloadableAndDeletable(Permissions[] permissions)
    {
        // Both flags must be present; a null array fails both.
        return canDownload(permissions) && canDelete(permissions);
    }

    public static boolean canRestore(Permissions[] permissions)
    {
        return permissions != null && Permissions.contains(permissions, Permissions.item_restore);
    }

    public static boolean canUpload(Permissions[] permissions)
    {
        return permissions != null && Permissions.contains(permissions, Permissions.item_upload);
    }

    public static boolean isUnrestricted(Permissions[] permissions)
    {
        // True only for null, the same input for which every Permissions flag check in this class
        // returns false.
        return permissions == null;
    }

    public static boolean canCreateComment(Permissions[] permissions)
    {
        return permissions != null && Permissions.contains(permissions, Permissions.item_create_comment);
    }

    public static boolean canCreateCollab(Permissions[] permissions)
    {
        return permissions != null && Permissions.contains(permissions, Permissions.item_create_collab);
    }

    public static boolean canDeleteItems(Context context, List<? extends BaseItem> items)
    {
        if (items == null || items.isEmpty())
        {
            return false;
        }
        for (int i = 0; i < items.size(); i++)
        {
            BaseItem item = items.get(i);
            // A parent_folder_id of zero or below marks a top-level item; only those in a
            // department_space take the department route, and every other item is judged by its
            // own item_delete flag.
            if (item.parent_folder_id <= 0
                    && item.full_space != null && item.full_space.isType(SpaceType.Type.department_space))
            {
                // top-level folders of a department space use the department's permissions
                if (item.full_space.department != null)
                {
                    List<String> permission = item.full_space.department.getPermissions();
                    if (permission == null || permission.isEmpty())
                    {
                        // An empty or missing cached list is refilled from the stored department
                        // with the same id; if none is found, the list as it stands is still
                        // checked below.
                        Department department = DepartmentService.getInstance(context).getById(Long.valueOf(item.full_space.department.getId()));
                        if (department != null)
                            permission = department.getPermissions();
                    }
                    // A department without delete_folder makes the selection undeletable; otherwise
                    // the remaining items are still checked.
                    if (!SpacePermission.contains(permission, SpacePermission.delete_folder))
                        return false;
                    continue;
                }
                // A top-level department-space item with no department attached blocks deletion of
                // the whole selection.
                return false;
            }
            else
            {
                if (!canDelete(item.parsePermissions()))
                    return false;
            }
        }
        // Reached only when every item passed; for example a top-level department folder whose
        // department has delete_folder plus a nested file with item_delete gives true.
        return true;
    }

    public static boolean canCreateFolder(SpacePermission[] spacePermission)
    {
        // Unlike the Permissions checks above there is no null guard here; the array goes straight
        // to SpacePermission.contains.
        return SpacePermission.contains(spacePermission, SpacePermission.create_folder);
    }

    public static boolean canCreateFile(SpacePermission[] spacePermission)
    {
        return SpacePermission.contains(spacePermission, SpacePermission.create_file);
    }

    public static boolean containsFolder(List<BaseItem> files)
    {
        // Returns on the first folder found; an empty list gives false.
        for (BaseItem item : files)
        {
            if (item.isFolder())
            {
                return true;
            }
        }
        return false;
    }

    public static boolean allRestorable(List<BaseItem> items)
    {
        if (items == null || items.isEmpty())
        {
            return false;
        }
        for (BaseItem item : items)
        {
            if (!canRestore(item.parsePermissions()))
                return false;
        }
        return true;
    }

    public static boolean allDownloadable(List<? extends BaseItem> items)
    {
        if (items == null || items.isEmpty())
        {
            return false;
        }
        for (BaseItem item : items)
        {
            if (!isDownloadable(item.parsePermissions()))
                return false;
        }
        return true;
    }

    public static boolean allDownloadableFiles(List<BaseItem> files){
        if (files == null || files.isEmpty())
            return false;
        for (BaseItem file : files){
            // Each entry must be a non-folder with item_download; for example a downloadable
            // folder plus a downloadable file pass allDownloadable but fail here.
            if (!(PermissionsManager.canDownload(file.parsePermissions()) && !file.isFolder()))
                return false;
        }
        return true;
    }

    public static boolean anyLocked(Context context, List<BaseItem> items)
    {
        // Unlike the other list checks there is no empty-list guard; an empty list simply gives
        // false.
        for (BaseItem item : items)
        {
            if (isLockedByOthers(context, item))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean allDownloadableAndDeletable(List<? extends BaseItem> items)
    {
        if (items == null || items.isEmpty())
        {
            return false;
        }
        for (BaseItem item : items)
        {
            if (!isDownloadableAndDeletable(item.parsePermissions()))
                return false;
        }
        return true;
    }

    public static boolean isLockedByOthers(Context context, BaseItem item)
    {
        // Locked by others means a lock_user is set and its id differs from the current contact's;
        // an unlocked item or one locked by the current user gives false.
        return item.lock_user != null && item.lock_user.getId() != SettingProvider.getContact(context).getId();
    }
}
