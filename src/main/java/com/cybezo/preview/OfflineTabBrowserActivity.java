/*
 * Overrides the offline-state callback so a false flag hands the file to removeItems, while a true
 * flag does nothing and skips the base handling.
 */
package com.cybezo.preview;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;

public class OfflineTabBrowserActivity extends PreviewBrowserActivity {

    @Override
    public void onOfflineStateChanged(FileItem info, boolean addOffline) {
        if (!addOffline)
            removeItems(new BaseItem[]{info});
    }
}
