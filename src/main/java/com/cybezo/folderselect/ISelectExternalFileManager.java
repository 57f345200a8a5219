/*
 * Exposes the upload files that a host screen currently has selected.
 */
package com.cybezo.folderselect;

import com.cybezo.model.UploadFileBeen;

import java.util.ArrayList;

public interface ISelectExternalFileManager {
    ArrayList<UploadFileBeen> getSelectedFiles();
}
