/*
 * Maps cached file representations to paths on device storage and answers questions about them:
 * which category an item falls into, whether a given representation is cached, and where. Names
 * come from buildCacheFileName, directories from getCacheDirectory(String), which resolves against
 * CybezoConfiguration.storageRoot when it is set, or else against external storage. Most lookups
 * build one or more candidate names and return the first that exists, or null. The *Item helpers
 * unwrap a BaseItem that is a FileItem into id, version key and categories, and return false or
 * null for anything else.
 */
package com.cybezo.filecache;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.cybezo.conceal.ConcealUtils;
import com.cybezo.config.CybezoConfiguration;
import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.Representation_Kind;
import com.cybezo.model.doctype.DocumentType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.utils.SystemHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CybezoFileCache {
    /**
     * pdf names carry no kind and ignore prefixed, so id 42 with key "v1" gives "42_v1"; any other
     * kind gives "42_image_1024_v1", or "_42_image_1024_v1" when prefixed. The leading underscore
     * is how the lookups below tell the two image variants apart.
     */
    public static String buildCacheFileName(long id, String versionKey, DataTypes.Representation_Kind kind, boolean prefixed) {
        return kind == DataTypes.Representation_Kind.pdf ? id + "_" + versionKey : (prefixed ? "_" : "") + id + "_" + kind.name() + "_" + versionKey;
    }

    /**
     * The threshold is compared with the size of the whole data partition, not its free space.
     * Smaller devices fall back to getExternalCacheDir.
     */
    public static String getCacheRoot(Context context) {
        // with more than 1048576000 bytes of internal storage the app's files dir is used
        return getTotalStorageBytes() > 1048576000L ? context.getFilesDir().getPath() : getExternalCacheDir(context);
    }

    /**
     * A non-null previewCategory decides alone, after trimming, and extensionCategory is then
     * ignored. Otherwise the extension category must be the exact name of a DocumentType constant.
     */
    public static boolean isImageCategory(String previewCategory, String extensionCategory) {
        if (previewCategory != null) {
            return "image".equals(previewCategory.trim());
        }
        DocumentType documentType = DocumentType.other;
        if (extensionCategory != null) {
            // valueOf throws for a name that is not a constant; the catch keeps documentType at
            // other, so the result is false.
            try {
                documentType = DocumentType.valueOf(extensionCategory);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (documentType == DocumentType.image) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same decision as isImageCategory, but with "yiqixie" as the category.
     */
    public static boolean isYiqixieType(String previewCategory, String extensionCategory) {
        if (previewCategory != null) {
            return "yiqixie".equals(previewCategory.trim());
        }
        DocumentType documentType = DocumentType.other;
        if (extensionCategory != null) {
            try {
                documentType = DocumentType.valueOf(extensionCategory);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if ("yiqixie".equals(documentType.name())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike isImageCategory, previewCategory is not trimmed here, so " pdf" gives false.
     */
    public static boolean isDocumentType(String previewCategory, String extensionCategory) {
        if (previewCategory != null) {
            return "pdf".equals(previewCategory);
        }
        DocumentType documentType = DocumentType.other;
        if (extensionCategory != null) {
            try {
                documentType = DocumentType.valueOf(extensionCategory);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only these four DocumentType values count as documents when no preview category is
            // given; other and every remaining constant give false.
            switch (documentType) {
                case text:
                case document:
                case cad:
                case markdown:
                    return true;
            }
        }
        return false;
    }

    /**
     * Decided by previewCategory alone; extensionCategory never affects the result, and null gives
     * false.
     */
    public static boolean isAudioType(String previewCategory, String extensionCategory) {
        return previewCategory != null ? "audio".equals(previewCategory) : false;
    }

    public static boolean isVideoType(String previewCategory, String extensionCategory) {
        return previewCategory != null ? "video".equals(previewCategory) : false;
    }

    /**
     * Reads only the header, since inJustDecodeBounds allocates no pixels. A file that cannot be
     * decoded leaves the bounds non-positive and counts as not an image.
     */
    public static boolean isImageFile(String path) {
        if (SystemHelper.isFileExist(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outHeight <= 0 || options.outWidth <= 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    public static boolean isYiqixieCategory(String previewCategory, String extensionCategory) {
        return previewCategory != null ? "yiqixie".equals(previewCategory) : false;
    }

    /**
     * Sums the image, doc, preview and audio dirs; trash, offline, download and file-list dirs are
     * not counted. When a step throws, the partial total up to that step is returned.
     */
    public static long getCacheSize(Context context) {
        long totalbyte = 0;
        try {
            totalbyte = 0 + SystemHelper.getFolderSize(context, getImageCacheDir());
            totalbyte += SystemHelper.getFolderSize(context, getDocCacheDir());
            totalbyte += SystemHelper.getFolderSize(context, getPreviewCacheDir());
            return totalbyte + SystemHelper.getFolderSize(context, getAudioCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
            return totalbyte;
        }
    }

    public static String getCacheDirectory(Context context) {
        return getCacheDirectory(context, CybezoConfiguration.imageCacheDirName);
    }

    /**
     * Prefers the app's external cache dir when storage is mounted. Otherwise subDirName is used
     * as given, as a path relative to the process's working directory.
     */
    public static String getCacheDirectory(Context context, String subDirName) {
        String appCacheDir;
        try {
            if ("mounted".equals(Environment.getExternalStorageState())) {
                File extCacheDir = context.getExternalCacheDir();
                if (extCacheDir != null) {
                    appCacheDir = extCacheDir.getAbsolutePath() + File.separator + subDirName;
                    try {
                        // A failure to create the directory is ignored and the path is still
                        // returned, so callers must not assume it exists.
                        if (!SystemHelper.isFileExist(appCacheDir)) {
                            SystemHelper.createDirectory(new File(appCacheDir));
                        }
                    } catch (Exception e) {
                    }
                    return appCacheDir;
                }
            }
            appCacheDir = subDirName;
            if (!SystemHelper.isFileExist(appCacheDir)) {
                SystemHelper.createDirectory(new File(appCacheDir));
            }
            return appCacheDir;
        } catch (Exception e) {
            appCacheDir = subDirName;
            return appCacheDir;
        }
    }

    public static String getImageCacheDir() {
        return getCacheDirectory(CybezoConfiguration.imageCacheDirName);
    }

    public static String getDocCacheDir() {
        return getCacheDirectory(CybezoConfiguration.docCacheDirName);
    }

    public static String getTempDir() {
        return getOrCreateStorageDir(CybezoConfiguration.tempDirName);
    }

    /**
     * Where crash logs go: CybezoConfiguration.logDir under the storage root, created on demand.
     */
    public static String getLogDirectory() {
        return getOrCreateStorageDir(CybezoConfiguration.logDir);
    }

    /**
     * Total capacity of the data partition, used only by getCacheRoot. Example: 262144 blocks of
     * 4096 bytes give 1073741824, just above the 1048576000 threshold.
     */
    private static long getTotalStorageBytes() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long bytesPerBlock;
        long totalBlocks;
        // The long getters exist from API 18; before that the int values are widened before
        // multiplying, so the product cannot overflow int.
        if (Build.VERSION.SDK_INT >= 18) {
            bytesPerBlock = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
        } else {
            bytesPerBlock = (long) stat.getBlockSize();
            totalBlocks = (long) stat.getBlockCount();
        }
        return totalBlocks * bytesPerBlock;
    }

    /**
     * Offline copies survive unless clearOffline is set. The download, file-list, temp, log and
     * thumb dirs are never deleted here.
     */
    public static void clearCaches(boolean clearOffline) {
        SystemHelper.deleteFile(getImageCacheDir());
        SystemHelper.deleteFile(getPreviewCacheDir());
        SystemHelper.deleteFile(getDocCacheDir());
        SystemHelper.deleteFile(getTrashCacheDir());
        SystemHelper.deleteFile(getAudioCacheDir());
        if (clearOffline) {
            SystemHelper.deleteFile(getOfflineCacheDir());
        }
    }

    public static void clearPreviewCache() {
        SystemHelper.deleteFile(getTrashCacheDir());
    }

    public static String getRootCacheDir() {
        return getCacheDirectory(CybezoConfiguration.rootCacheDirName);
    }

    public static String getOfflineCacheDir() {
        return getCacheDirectory(CybezoConfiguration.offlineDirName);
    }

    public static String getDownloadCacheDir() {
        return getOrCreateStorageDir(CybezoConfiguration.downloadDirName);
    }

    public static String getFileListCacheDir() {
        return getOrCreateStorageDir(CybezoConfiguration.fileListDirName);
    }

    public static String getTrashCacheDir() {
        return getCacheDirectory(CybezoConfiguration.trashDirName);
    }

    /**
     * Only the root dir is created by getRootCacheDir; previewcache itself is not created here.
     */
    public static String getPreviewCacheDir() {
        return getRootCacheDir() + "/previewcache";
    }

    public static String getAudioCacheDir() {
        return getCacheDirectory(CybezoConfiguration.audioCacheDirName);
    }

    /**
     * Thumbnails of the preview loader. Not created here, like getPreviewCacheDir.
     */
    public static String getThumbCacheDir() {
        return getRootCacheDir() + "/thumbcache";
    }

    /**
     * Returns the path only if SystemHelper.isFileAvailable accepts it, and always null for video
     * and audio. Lookups here use the image cache dir only; see getCachedFilePathInPrimary for the
     * offline dir.
     */
    public static String getCachedFilePath(long id, String versionKey, DataTypes.Representation_Kind pType) {
        String filename;
        if (pType == DataTypes.Representation_Kind.image_2048) {
            filename = getImageCacheDir() + "/" + buildCacheFileName(id, versionKey, pType, true);
        } else if (pType == DataTypes.Representation_Kind.pdf) {
            filename = getImageCacheDir() + "/" + buildCacheFileName(id, versionKey, pType, false);
        } else if (pType == DataTypes.Representation_Kind.video || pType == DataTypes.Representation_Kind.audio) {
            return null;
        } else {
            // Both kinds resolve to the same file: the prefix is used only if a prefixed image
            // exists in any of the three dirs, and 2048 is preferred over 1024. Example: id 7, key
            // "a", with "_7_image_2048_a" present in the image dir, returns that path.
            if (pType == DataTypes.Representation_Kind.image_1024 || pType == DataTypes.Representation_Kind.image) {
                boolean isImage = hasCachedImage(id, versionKey, true);
                filename = getImageCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.image_2048, isImage);
                if (!SystemHelper.isFileExist(filename)) {
                    filename = getImageCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.image_1024, isImage);
                }
            } else {
                // Any other kind is looked up unprefixed under its own kind name.
                filename = getImageCacheDir() + "/" + buildCacheFileName(id, versionKey, pType, false);
            }
        }
        if (SystemHelper.isFileAvailable(filename)) {
            return filename;
        }
        return null;
    }

    /**
     * isPdf true looks for image representations and false looks for the pdf name "id_versionKey",
     * which is how getCachedPreviewPathForItem uses it with isPreviewable.
     */
    public static String getCachedImagePath(long id, String versionKey, boolean isPdf) {
        String filename;
        if (isPdf) {
            // When a prefixed image exists anywhere, only 1024 names are tried, unprefixed first;
            // with none, only the unprefixed 2048 name is tried.
            if (hasCachedImage(id, versionKey, true)) {
                filename = getImageCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.image_1024, false);
                if (SystemHelper.isFileExist(filename)) {
                    return filename;
                }
                filename = getImageCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.image_1024, true);
                if (SystemHelper.isFileExist(filename)) {
                    return filename;
                }
                return null;
            }
            filename = getImageCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.image_2048, false);
            if (SystemHelper.isFileExist(filename)) {
                return filename;
            }
            return null;
        }
        filename = getImageCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.pdf, false);
        if (SystemHelper.isFileExist(filename)) {
            return filename;
        }
        return null;
    }

    /**
     * Same idea as getCachedImagePath, but in the offline dir and with audio and video as well.
     */
    public static String getCachedPreviewPath(long id, String versionKey, boolean isImg) {
        String filename;
        if (isImg) {
            // hasCachedPreview checks the same three names tried below, so one of them normally
            // matches unless the file disappears in between.
            if (hasCachedPreview(id, versionKey)) {
                filename = getOfflineCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.image_1024, false);
                if (SystemHelper.isFileExist(filename)) {
                    return filename;
                }
                filename = getOfflineCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.image_1024, true);
                if (SystemHelper.isFileExist(filename)) {
                    return filename;
                }
                filename = getOfflineCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.image_2048, true);
                if (SystemHelper.isFileExist(filename)) {
                    return filename;
                }
                return null;
            }
            filename = null;
        } else if (hasCachedAudio(id, versionKey)) {
            filename = getOfflineCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.audio, false);
        } else if (hasCachedVideo(id, versionKey)) {
            filename = getOfflineCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.video, false);
        } else {
            filename = getOfflineCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.pdf, false);
        }
        if (SystemHelper.isFileExist(filename)) {
            return filename;
        }
        return null;
    }

    public static void copyFile(Context context, String src, String dst) throws IOException {
        SystemHelper.copyFile(src, dst);
    }

    /**
     * A null key means the file is stored in the clear and is copied as is. With a key, the
     * destination is created or truncated before the decrypted stream is opened, then filled in
     * 1444-byte chunks until read returns -1.
     */
    public static void decryptToFile(Context context, String file, String destPath, String decryKey) throws IOException {
        if (decryKey != null) {
            FileOutputStream os = new FileOutputStream(destPath);
            InputStream is = ConcealUtils.openDecryptedInput(context, file, decryKey);
            byte[] buffer = new byte[1444];
            while (is != null) {
                int read = is.read(buffer);
                if (read == -1) {
                    break;
                }
                os.write(buffer, 0, read);
            }
            try {
                os.close();
                is.close();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        SystemHelper.copyFile(file, destPath);
    }

    /**
     * Only prefixed copies count, in the image, offline or preview dir. isPdf false always gives
     * false.
     */
    public static boolean hasCachedImage(long id, String versionKey, boolean isPdf) {
        // Six existence checks, 1024 and 2048 in each of the three dirs, stopping at the first
        // hit.
        if (isPdf) {
            return SystemHelper.isFileExist(getImageCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.image_1024, true)) || SystemHelper.isFileExist(getImageCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.image_2048, true)) || SystemHelper.isFileExist(getOfflineCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.image_1024, true)) || SystemHelper.isFileExist(getOfflineCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.image_2048, true))
                    || SystemHelper.isFileExist(getPreviewCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.image_1024, true)) || SystemHelper.isFileExist(getPreviewCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.image_2048, true));
        } else {
            return false;
        }
    }

    /**
     * Checks the image cache dir for the 2048 name; the flag chooses the prefixed or unprefixed
     * name, not the file type.
     */
    public static boolean hasCachedImageInDocs(long id, String versionKey, boolean isPdf) {
        return SystemHelper.isFileExist(getImageCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.image_2048, isPdf));
    }

    /**
     * Same check as hasCachedImageInDocs, but in the offline dir; deleteCachedImage removes
     * exactly this file.
     */
    public static boolean hasCachedImageCopy(long id, String versionKey, boolean isPdf) {
        return SystemHelper.isFileExist(getOfflineCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.image_2048, isPdf));
    }

    public static void deleteCachedImage(long id, String versionKey, boolean isPdf) {
        SystemHelper.deleteFile(getOfflineCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.image_2048, isPdf));
    }

    public static boolean hasCachedAudio(long id, String versionKey) {
        return SystemHelper.isFileExist(getOfflineCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.audio, false));
    }

    public static boolean hasCachedVideo(long id, String versionKey) {
        return SystemHelper.isFileExist(getOfflineCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.video, false));
    }

    /**
     * True when any of the three names tried by getCachedPreviewPath exists: unprefixed 1024,
     * prefixed 1024 or prefixed 2048.
     */
    public static boolean hasCachedPreview(long id, String versionKey) {
        return SystemHelper.isFileExist(getOfflineCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.image_1024, false)) || SystemHelper.isFileExist(getOfflineCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.image_1024, true)) || SystemHelper.isFileExist(getOfflineCacheDir() + "/" + buildCacheFileName(id, versionKey, DataTypes.Representation_Kind.image_2048, true));
    }

    /**
     * Items that are not previewable images always give false, because hasCachedImage returns
     * false when its flag is false.
     */
    public static boolean hasCachedPreviewItem(BaseItem item) {
        if (item instanceof FileItem) {
            FileItem fileItem = (FileItem) item;
            return hasCachedImage(fileItem.id, fileItem.getFile_version_key(), isPreviewable(item));
        }
        return false;
    }

    public static String toOggName(String name) {
        return name + ".ogg";
    }

    /**
     * With storageRoot set, the path under it is returned even if creating the directory failed;
     * the error is only printed.
     */
    public static String getCacheDirectory(String subDirName) {
        if (CybezoConfiguration.storageRoot != null) {
            File fileDir = new File(CybezoConfiguration.storageRoot + "/" + subDirName);
            if (!fileDir.exists()) {
                try {
                    SystemHelper.createDirectory(fileDir);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return CybezoConfiguration.storageRoot + "/" + subDirName;
        }
        return getOrCreateStorageDir(subDirName);
    }

    /**
     * Uses the root of external storage when mounted; otherwise the bare name, relative to the
     * working directory. Creation failures are printed and the path is still returned.
     */
    public static String getOrCreateStorageDir(String subDirName) {
        String appFilesDir = subDirName;
        if (Environment.getExternalStorageState().equals("mounted")) {
            appFilesDir = Environment.getExternalStorageDirectory().getPath() + "/" + subDirName;
        }
        if (!SystemHelper.isFileExist(appFilesDir)) {
            try {
                SystemHelper.createDirectory(new File(appFilesDir));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return appFilesDir;
    }

    /**
     * The flag is passed as the prefix choice for the 2048 name in the image cache dir.
     */
    public static boolean isFileCached(BaseItem item, boolean isPreviewable) {
        if (item == null || !(item instanceof FileItem)) {
            return false;
        }
        FileItem fileItem = (FileItem) item;
        return hasCachedImageInDocs(fileItem.id, fileItem.getFile_version_key(), isPreviewable);
    }

    public static boolean isPreviewable(BaseItem item) {
        if (item == null || !(item instanceof FileItem)) {
            return false;
        }
        FileItem fileItem = (FileItem) item;
        return isImageCategory(fileItem.getPreview_category(), fileItem.getExtension_category());
    }

    public static boolean isYiqixieItem(BaseItem item) {
        if (item == null || !(item instanceof FileItem)) {
            return false;
        }
        FileItem fileItem = (FileItem) item;
        return isYiqixieType(fileItem.getPreview_category(), fileItem.getExtension_category());
    }

    public static boolean isYiqixieFile(BaseItem item) {
        if (item == null || !(item instanceof FileItem)) {
            return false;
        }
        FileItem fileItem = (FileItem) item;
        return isYiqixieCategory(fileItem.getPreview_category(), fileItem.getExtension_category());
    }

    public static boolean isDocumentItem(BaseItem item) {
        if (item == null || !(item instanceof FileItem)) {
            return false;
        }
        FileItem fileItem = (FileItem) item;
        return isDocumentType(fileItem.getPreview_category(), fileItem.getExtension_category());
    }

    public static boolean isAudioItem(BaseItem item) {
        if (item == null || !(item instanceof FileItem)) {
            return false;
        }
        FileItem fileItem = (FileItem) item;
        return isAudioType(fileItem.getPreview_category(), fileItem.getExtension_category());
    }

    public static boolean isVideoItem(BaseItem item) {
        if (item == null || !(item instanceof FileItem)) {
            return false;
        }
        FileItem fileItem = (FileItem) item;
        return isVideoType(fileItem.getPreview_category(), fileItem.getExtension_category());
    }

    /**
     * Image items get their cached 1024 or 2048 image; every other FileItem gets its cached pdf.
     */
    public static String getCachedPreviewPathForItem(BaseItem item) {
        if (item == null || !(item instanceof FileItem)) {
            return null;
        }
        FileItem fileItem = (FileItem) item;
        return getCachedImagePath(fileItem.id, fileItem.getFile_version_key(), isPreviewable(fileItem));
    }

    public static boolean isCachedFileForVersion(BaseItem item, boolean isPreviewable) {
        if (item == null || !(item instanceof FileItem)) {
            return false;
        }
        FileItem fileItem = (FileItem) item;
        return hasCachedImageCopy(fileItem.id, fileItem.getFile_version_key(), isPreviewable);
    }

    /**
     * Returns only the file name, not a full path, for the first entry whose name starts with
     * prefix. File.list gives no order, so with several matches any one may be returned.
     */
    public static String findCachedFileByPrefix(String prefix) {
        if (prefix == null || prefix.equals("")) {
            return null;
        }
        File dir = new File(getDownloadCacheDir());
        if (dir.exists() && dir.isDirectory()) {
            for (String name : dir.list()) {
                if (!(name == null || name.equals("") || !name.startsWith(prefix))) {
                    return name;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Mirrors getCachedFilePath, but against the offline dir and with a plain existence check.
     * Audio and video are not special-cased: they fall to the last branch and are looked up
     * unprefixed under their kind name.
     */
    public static String getCachedFilePathInPrimary(long id, String fileVersionKey, DataTypes.Representation_Kind type) {
        String filename;
        if (type == DataTypes.Representation_Kind.image_2048) {
            filename = getOfflineCacheDir() + "/" + buildCacheFileName(id, fileVersionKey, type, true);
        } else if (type == DataTypes.Representation_Kind.pdf) {
            filename = getOfflineCacheDir() + "/" + buildCacheFileName(id, fileVersionKey, type, false);
        } else if (type == DataTypes.Representation_Kind.image || type == DataTypes.Representation_Kind.image_1024) {
            boolean isImage = hasCachedImage(id, fileVersionKey, true);
            filename = getOfflineCacheDir() + "/" + buildCacheFileName(id, fileVersionKey, DataTypes.Representation_Kind.image_2048, isImage);
            if (!SystemHelper.isFileExist(filename)) {
                filename = getOfflineCacheDir() + "/" + buildCacheFileName(id, fileVersionKey, DataTypes.Representation_Kind.image_1024, isImage);
            }
        } else {
            filename = getOfflineCacheDir() + "/" + buildCacheFileName(id, fileVersionKey, type, false);
        }
        if (SystemHelper.isFileExist(filename)) {
            return filename;
        }
        return null;
    }

    /**
     * Any exception, unmounted storage or a null app dir all lead to the root of external storage.
     */
    private static String getExternalCacheDir(Context context) {
        try {
            if ("mounted".equals(Environment.getExternalStorageState())) {
                File externalFilesDir = context.getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    return externalFilesDir.getPath();
                }
            }
        } catch (Exception e) {
        }
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Returns false when the file is missing or its timestamp cannot be set; a file is never
     * created.
     */
    public static boolean touchFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return file.setLastModified(System.currentTimeMillis());
        }
        return false;
    }
}
