/*
 * Describes an upload or browse destination as either a folder inside a space or the root of a
 * space, held as a FolderItem plus its SpaceType. The constructors fill whichever parts their
 * source provides. The query methods branch on whether folderItem is set and otherwise fall back
 * to the space type and its department. Being Serializable, it can be passed between screens.
 */
package com.cybezo.folderselect;

import android.content.Context;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.holder.holdertools.ItemHolderTools;
import com.cybezo.model.FileType;
import com.cybezo.model.Folder;
import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.SpacePermission;

import java.io.Serializable;

public class SpaceLocation implements Serializable {

    /**
     * Null when the location is a space root, in which case getFileType, getPathName and
     * shouldUpload fall back to spaceType.
     */
    public FolderItem folderItem;
    public SpaceType spaceType;
    public long timesamp;


    public SpaceLocation(Folder folder) {
        folderItem = folder.convertToFolder();
        spaceType = folder.full_space;
    }

    public SpaceLocation(SpaceType spaceType) {
        this.spaceType = spaceType;
    }

    /**
     * Wraps the department in a new SpaceType, so getDepartmentId then reports that department's
     * id.
     */
    public SpaceLocation(Department department) {
        this.spaceType = new SpaceType(department);
    }

    public SpaceLocation(FolderItem item) {
        this.folderItem = item;
        this.spaceType = folderItem.full_space;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SpaceLocation) {
            SpaceLocation target = (SpaceLocation) o;
            // Two locations match when folder id, department id and space type string agree; a
            // missing folder or department counts as id 0 on both sides, so two roots of the same
            // space compare equal.
            return target.getFolderId() == getFolderId()
                    && target.getDepartmentId() == getDepartmentId() &&
                    ((spaceType != null && spaceType.type.equals(target.spaceType.type)) || spaceType == target.spaceType);
        } else {
            return false;
        }
    }

    public Department getDepartment() {
        return spaceType != null ? spaceType.department : null;
    }

    public long getDepartmentId() {
        if (spaceType != null && spaceType.department != null) {
            return spaceType.department.getId();
        } else {
            return 0;
        }
    }

    public String getFileName() {
        // Space roots have no file name and give an empty string; getPathName resolves a display
        // name for them instead.
        return folderItem != null ? folderItem.name : "";
    }

    public FileType getFileType() {
        // Without a folder, the icon type comes from the space type string: department_space gives
        // department_folder, collab_space gives collab_folder, external_space gives
        // external_collab_folder, and anything else, such as personal_space, gives
        // persional_folder.
        return folderItem != null ? FileIconUtils.getFileType(folderItem)
                : SpaceType.Type.department_space.name().equals(spaceType.type) ? FileType.department_folder : SpaceType.Type.collab_space.name().equals(spaceType.type) ? FileType.collab_folder :
                SpaceType.Type.external_space.name().equals(spaceType.type) ? FileType.external_collab_folder : FileType.persional_folder;
    }

    public long getFolderId() {
        return folderItem != null ? folderItem.id : 0l;
    }

    public String getPathName(Context context) {
        return folderItem != null ? folderItem.name : ItemHolderTools.getSpaceName(context, spaceType);
    }

    public boolean isCollabSpace() {
        return spaceType != null && spaceType.type.equals(SpaceType.Type.collab_space.name());
    }

    public boolean isDepartmentSpace() {
        // True only for a department's root; a folder inside a department space returns false.
        return spaceType != null && spaceType.department != null && folderItem == null;
    }

    public boolean isExternalSpace() {
        return spaceType != null && spaceType.type.equals(SpaceType.Type.external_space.name());
    }

    public boolean isInFolder() {
        return folderItem != null;
    }

    public boolean isPersionalSpace() {
        return spaceType != null && spaceType.type.equals(SpaceType.Type.personal_space.name());
    }

    public boolean shouldUpload() {
        // Inside a folder, the folder's own upload permission decides; at a department root, the
        // department's create-file permission decides; at any other root, only the personal space
        // allows uploads, so a collab space root returns false.
        return folderItem != null ? PermissionsManager.canUpload(folderItem.parsePermissions())
                : spaceType != null && spaceType.department != null ? PermissionsManager.canCreateFile(SpacePermission.parse(spaceType.department.getPermissions()))
                : spaceType != null && spaceType.type.equals(SpaceType.Type.personal_space.name());
    }
}
