/*
 * Hosts the bottom bar of the folder-picking screen: two buttons that act on whichever page is on
 * top of the fragment stack. The new-folder button passes false to that page's setSelectEnabled.
 * The select button reads that page's location and passes it to uploadToLocation.
 * updateLocationPermissions turns both buttons on or off from the permissions of the location
 * shown, so inflateContent must have set the button fields before it runs.
 */
package com.cybezo.folderselect.folder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderselect.BaseFolderSelectActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.pousheng.R;

public class FolderSelectActivity extends BaseFolderSelectActivity {


    private TextView newFolderButton;
    private TextView selectButton;

    @Override
    protected void inflateContent(ViewGroup baseContent) {

        // Inflates into baseContent, so the findViewById lookups below can reach the two buttons
        // through the activity.
        LayoutInflater.from(this).inflate(R.layout.bottom_layout_select, baseContent);

        newFolderButton = (TextView) findViewById(R.id.operator_newFolder);
        newFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts without a type check, so the top fragment must be non-null and must
                // implement FolderSelecterPageInterface.
                FolderSelecterPageInterface fragment = (FolderSelecterPageInterface) getStackManager().getTopFragment();
                fragment.setSelectEnabled(false);
            }
        });

        selectButton = (TextView) findViewById(R.id.operator_select);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseFragment baseFragment = getStackManager().getTopFragment();
                if (baseFragment != null && baseFragment instanceof FolderSelecterPageInterface) {
                    FolderSelecterPageInterface fragment = (FolderSelecterPageInterface) baseFragment;
                    SpaceLocation location = fragment.getSpaceLocation();
                    uploadToLocation(location);
                }
            }
        });

    }


    @Override
    protected void updateLocationPermissions(SpaceLocation location, SpacePermission[] spacePermissions, Permissions[] permissions) {

        // Both flags start false, so when neither permission array is given, both buttons end up
        // disabled.
        boolean canCreateFolder = false, canSelect = false;

        if (spacePermissions != null) {
            canCreateFolder = PermissionsManager.canCreateFolder(spacePermissions);
            canSelect = PermissionsManager.canCreateFile(spacePermissions);

        } else if (permissions != null) {
            // Without space permissions, upload permission alone decides both buttons.
            canCreateFolder = PermissionsManager.canUpload(permissions);
            canSelect = PermissionsManager.canUpload(permissions);
        }
        // 判断实际可执行操作
        newFolderButton.setEnabled(canCreateFolder);
        selectButton.setEnabled(canSelect);
    }

    @Override
    public boolean isSelectionEnabled() {
        return false;
    }
}
