/*
 * Screen for picking a single file rather than a destination: it enables selection, and when a
 * file is chosen it hands the file and its location back through
 * FileUploadPresenter.returnSelectedFile. Upload to a location is refused, and content inflation
 * and permission updates do nothing.
 */
package com.cybezo.folderselect.file;

import android.view.ViewGroup;

import com.cybezo.folderselect.BaseFolderSelectActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.fragmentstack.FragmentStackManageInterface;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.upload.FileUploadPresenter;

public class FileSelectActivity extends BaseFolderSelectActivity implements ItemSelecterManagerInterface, FragmentStackManageInterface {

    @Override
    public boolean uploadToLocation(SpaceLocation spaceLocation) {
        return false;
    }

    @Override
    public boolean onItemSelected(FileItem fileItem, SpaceLocation spaceLocation) {
        // Returning true reports the selection as handled.
        FileUploadPresenter.returnSelectedFile(this, fileItem, spaceLocation);
        return true;
    }

    @Override
    public boolean isSelectionEnabled() {
        return true;
    }

    @Override
    protected void inflateContent(ViewGroup parent) {

    }

    @Override
    protected void updateLocationPermissions(SpaceLocation spaceLocation, SpacePermission[] spacePermission, Permissions[] permissions) {

    }

    @Override
    public String getClassName() {
        // Class.toString gives the qualified name with a leading "class " prefix.
        return FileSelectActivity.class.toString();
    }
}
