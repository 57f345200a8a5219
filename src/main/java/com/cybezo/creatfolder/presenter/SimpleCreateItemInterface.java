/*
 * No-op implementation of CreateItemInterface, so callers can subclass it and override only the
 * callbacks they need. Every method here ignores its arguments and returns at once.
 */
package com.cybezo.creatfolder.presenter;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;

public class SimpleCreateItemInterface implements CreateItemInterface {
    @Override
    public void onFolderCreated(FolderItem folder,SpaceLocation location) {

    }

    @Override
    public void onFileCreated(FileItem file, SpaceLocation location, CreateType createType) {

    }

    @Override
    public void onCreateFailed(NetworkException e, String name, CreateType createType) {

    }
}
