/*
 * Contract for a page in the folder picker: it reports its title, space type, permissions and
 * location, and it reacts to the new-folder action through setSelectEnabled.
 */
package com.cybezo.folderselect.folder;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.SpaceType;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;

public interface FolderSelecterPageInterface {

    void setSelectEnabled(boolean canSelect);

    String getTitle();

    SpaceType getSpaceType();

    SpacePermission[] getSpacePermissions();

    Permissions []getPermissions();

    SpaceLocation getSpaceLocation();
}
