/*
 * No-op implementation of FileUploadHandleInterface; every callback has an empty body, so callers
 * can subclass it and override only the callbacks they need.
 */
package com.cybezo.upload.listener;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.item.FileItem;
import com.cybezo.upload.UploadParams;

public class SimpleFileUploadHandleInterface implements FileUploadHandleInterface {
    @Override
    public void onSpaceSelected(SpaceLocation location) {

    }

    @Override
    public void onFileSpaceSelected(FileItem item, SpaceLocation location) {

    }

    @Override
    public void onUploadParamsChanged(UploadParams params, boolean needRefresh) {

    }
}
