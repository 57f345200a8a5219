/*
 * Callbacks for an upload flow: a space location chosen overall or for one file item, and changed
 * upload parameters with a refresh flag.
 */
package com.cybezo.upload.listener;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.item.FileItem;
import com.cybezo.upload.UploadParams;

public interface FileUploadHandleInterface {
    public void onSpaceSelected(SpaceLocation location);

    public void onFileSpaceSelected(FileItem item, SpaceLocation location);

    public void onUploadParamsChanged(UploadParams params, boolean needRefresh);
}
