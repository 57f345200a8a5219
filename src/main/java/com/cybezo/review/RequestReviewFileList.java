/*
 * Opens a tapped file in the simple browser after setting its parent folder id to its own id,
 * passing the current file list only when the file is cached.
 */
package com.cybezo.review;

import com.cybezo.CybezoRedirector;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.folderlist.SimpleFileListActivity;
import com.cybezo.model.item.FileItem;

@Deprecated
public class RequestReviewFileList extends SimpleFileListActivity {


    @Override
    protected void onFileSelected(FileItem item) {
        item.parent_folder_id = item.id;
        CybezoRedirector.openSimpleBrowser(this, item, false, CybezoFileCache.isFileCached(item, CybezoFileCache.isPreviewable(item)) ? getFileItems() : null, null);
    }
}
