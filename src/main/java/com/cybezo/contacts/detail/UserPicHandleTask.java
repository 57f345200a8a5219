/*
 * Turns a picked image into a profile photo. It reads the source's EXIF orientation, decodes a
 * thumbnail bounded to 512 by 512, applies the orientation and saves the result to a fixed file in
 * the image cache. process returns the saved path or null, onResult passes that value to
 * onPhotoSaved, and subclasses override onPhotoSaved. Every run overwrites the same file.
 */
package com.cybezo.contacts.detail;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.cybezo.baseutils.ImageUtil;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.utils.SystemHelper;
import com.cybezo.utils.Utils;

import java.io.File;

public class UserPicHandleTask extends BaseProcessable {

    private String sourcePath;
    private String photoPath;

    public UserPicHandleTask(String sourcePath) {
        this.sourcePath = sourcePath;
        photoPath = CybezoFileCache.getImageCacheDir() + File.separator
                + "photo_profile.jpg";
    }

    @Override
    protected Object process(Bundle bundle) {
        return processImage(bundle);
    }

    @Override
    protected void onResult(Object result) {
        onPhotoSaved((String) result);
    }
    /**
     * Receives null whenever decoding, rotation or saving failed.
     */
    protected void onPhotoSaved(String savedPath) {
    }

    protected String processImage(Bundle args) {
        Bitmap decodedBitmap = null;
        Bitmap rotatedBitmap = null;
        try {
            // The target file is created before decoding, so a failed run can still leave an empty
            // or stale file at photoPath.
            SystemHelper.createFile(photoPath);
            int exifOrientation = ImageUtil
                    .getExifOrientation(sourcePath);
            decodedBitmap = ImageUtil.createThumbnail(sourcePath, 512, 512);
            if (decodedBitmap == null)
                return null;
            rotatedBitmap = ImageUtil.applyExifOrientation(
                    decodedBitmap, exifOrientation);
            if (rotatedBitmap == null)
                return null;
            if (!Utils.saveBitmap(photoPath, rotatedBitmap))
                return null;
            return photoPath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            ImageUtil.recycleBitmap(rotatedBitmap);
            ImageUtil.recycleBitmap(decodedBitmap);
        }
    }
}
