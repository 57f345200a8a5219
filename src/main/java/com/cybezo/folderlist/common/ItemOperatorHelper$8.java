package com.cybezo.folderlist.common;

import android.os.Bundle;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.orm.service.OfflineService;
import com.cybezo.taskpoll.Job;
import com.cybezo.taskpoll.JobDescription;
import com.cybezo.utils.SystemHelper;

import java.util.List;

/**
 * Job that drops files from offline storage and deletes their cached copies. It never reports
 * failure and always returns true.
 */
class ItemOperatorHelper$8 extends Job<Boolean> {
    final ItemOperatorHelper helper;

    ItemOperatorHelper$8(ItemOperatorHelper helper, JobDescription description) {
        super(description);
        this.helper = helper;
    }

    @Override
    public Boolean execute(Bundle bundle) {
        return this.cancelOffline(bundle);
    }

    public Boolean cancelOffline(Bundle bundle) {
        List itemInfo = (List) bundle
                .getSerializable("ItemInfo");
        // A missing list is treated as nothing to cancel.
        if (itemInfo != null) {
            FileItem info;
            for (Object element : itemInfo) {
                info = ((FileItem) element);
                OfflineService.getInstance(this.helper.context)
                        .deleteByIdSafely(info.id);
                // The cached file is deleted only if it is cached for the item's current version
                // key.
                if (CybezoFileCache.isCachedFileForVersion(info, true)) {
                    CybezoFileCache.deleteCachedImage(info.id,
                            info.getFile_version_key(), true);
                }

                // The preview path depends on whether the file counts as an image category. A null
                // path skips deletion.
                String thumbPath = CybezoFileCache.getCachedPreviewPath(
                        info.id, info.getFile_version_key(), CybezoFileCache
                        .isImageCategory(info.getPreview_category(),
                                info.getExtension_category()));
                if (thumbPath != null) {
                    SystemHelper.deleteFile(thumbPath);
                }
            }
        }

        return Boolean.valueOf(true);
    }
}
