/*
 * Callbacks that CreateFolderPresenter uses to report a created folder, a created ydoc or yxls
 * file with its type, or a failure with the requested name and type.
 */
package com.cybezo.creatfolder.presenter;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;

public interface CreateItemInterface {
    public void onFolderCreated(FolderItem folder, SpaceLocation location);
    public void onFileCreated(FileItem file, SpaceLocation location, CreateType createType);
    public void onCreateFailed(NetworkException e, String name, CreateType createType);
}
