/*
 * Saves a file's picture to the device gallery, and skips the download when a cached copy already
 * exists. process first looks up the cached image path for the item's file id and version key. If
 * that file exists, or SystemHelper reports it available, saveVersionToGallery decrypts it with
 * the version key into a new picture path. Otherwise the superclass process handles the request,
 * and onRepresentationReady builds a DownloadFileTool for downloadRepresentation.
 * downloadRepresentation downloads into the download cache dir and copies the result to the
 * gallery without a key. Outcomes reach the optional OnSaveToPictureListener.
 */
package com.renvanix.task;

import android.content.Context;
import android.os.Bundle;

import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.utils.SystemHelper;
import com.bridemex.ServiceConfig;
import com.renvanix.download.DownloadFileTool;
import com.renvanix.download.OnDownloadUpdateListener;

import java.io.File;

/**
 * 保存到相册，如果本地已有，就不再进行下载
 */
public class FileSavetoPhoto extends FileRepertationTask {

    /**
     * Optional: every place that calls it checks for null first, so without a listener the save
     * still runs but reports nothing.
     */
    OnSaveToPictureListener listener;

    public FileSavetoPhoto(Context context, FileItem item) {
        // The FileItem is wrapped in a LocalItem and handed to the superclass; getItem and all the
        // state changes below work on that inherited item.
        super(context, new LocalItem(item));
    }

    public LocalItem getItem() {
        return this.item;
    }

    @Override
    protected Object process(Bundle extras) {
        // A null path means nothing is cached, and both checks below then fall through to the
        // superclass.
        String image_version_path = CybezoFileCache.getCachedImagePath(item.getFile_id().longValue(), item.getFile_version_key(), true);
        if (image_version_path != null && new File(image_version_path).exists()) {
            saveVersionToGallery(image_version_path, item.getFile_version_key());
            return "result_ok";
        } else if (image_version_path != null && SystemHelper.isFileAvailable(image_version_path)) {
            saveVersionToGallery(image_version_path, item.getFile_version_key());
            return "result_ok";
        }
        // Nothing usable in the cache, so the superclass process handles the request and its
        // result is returned unchanged.
        return super.process(extras);
    }

    @Override
    protected void onRepresentationReady(DataTypes.Representation response) {
        // downloadTool is assigned here, before downloadRepresentation uses it, so that call has
        // to stay after this assignment.
        downloadTool = new DownloadFileTool(context, new OnDownloadUpdateListener() {

            @Override
            public void onDownloadProgress(long totalBytes, long downloadedBytes) {
                item.setState(DataTypes.Transport_State.downloading.name());
            }

            @Override
            public void onDownloadError(Exception error) {
                cancelAndDelete();
                item.setState(DataTypes.Transport_State.download_fault.name());
            }

            @Override
            public void onDownloadCompleted() {
                cancelAndDelete();
                item.setState(DataTypes.Transport_State.download_fault.name());
            }

            @Override
            public void onFileReady(String file, boolean deleteOldFile) {
                // Within this download listener, only this callback reports success, passing the
                // same LocalItem that getItem returns.
                if (listener != null)
                    listener.onSaved(getItem());
            }
        });
        downloadRepresentation(response.download_url);
    }

    public void setListener(OnSaveToPictureListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onGenerateError(Exception exception) {
        // The state is set before the listener is told, so a listener that reads the item already
        // sees download_fault.
        item.setState(DataTypes.Transport_State.download_fault.name());
        if (listener != null)
            listener.onFailed(getItem(), exception);
    }

    @Override
    protected void onResult(Object result) {
    }

    @Override
    protected void downloadRepresentation(String repertation_url) {
        try {
            // The gallery path is stored on the item before downloading; the downloaded copy in the
            // download folder is what saveToGallery copies there.
            String picPath = SystemHelper.createPicturePath(SystemHelper.getBaseName(item.getName()), SystemHelper.getExtension(item.getName()), 0);
            item.setPath(picPath);
            // Example: file id 42, kind k and key abc give host +
            // /file/representation_download/42?kind=k&file_version_key=abc, saved in the download
            // cache dir under the picture path's file name.
            downloadTool.downloadFile(ServiceConfig.getHost() + "/file/representation_download/" + item.getFile_id() + "?kind=" + item.getKind()
                    + "&file_version_key=" + item.getFile_version_key(), CybezoFileCache.getDownloadCacheDir(), SystemHelper.getFileName(picPath));
            // Set as soon as downloadFile returns without throwing, and before the gallery copy.
            item.setState(DataTypes.Transport_State.download_success.name());
            saveToGallery(CybezoFileCache.getDownloadCacheDir() + "/" + SystemHelper.getFileName(picPath));
        } catch (Exception e) {
            // Reached by exceptions from building the path or from downloadFile; saveToGallery
            // catches its own exceptions and reports them through onFailed itself.
            item.setState(DataTypes.Transport_State.download_fault.name());
            if (listener != null)
                listener.onFailed(getItem(), e);
        }
    }

    /**
     * A non-null key selects decryptToFile, null selects a plain copyFile; the media scan
     * follows so the new picture shows in the gallery.
     */
    public void saveVersionToGallery(String localPath, String key) {
        try {
            // A fresh picture path is built from the item's name on every call, whatever localPath
            // is.
            String picPath = SystemHelper.createPicturePath(SystemHelper.getBaseName(item.getName()), SystemHelper.getExtension(item.getName()), 0);
            if (key != null)
                CybezoFileCache.decryptToFile(context, localPath, picPath, key);
            else
                CybezoFileCache.copyFile(context, localPath, picPath);
            SystemHelper.scanMediaFile(context, picPath);
            if (listener != null)
                listener.onSaved(getItem());
        } catch (Exception e) {
            if (listener != null)
                listener.onFailed(getItem(), e);
        }
    }

    public void saveToGallery(String localPath) {
        // A null key makes saveVersionToGallery copy the file as is instead of decrypting it.
        saveVersionToGallery(localPath, null);
    }

    /**
     * onSaved can come from saveVersionToGallery, on both the cached path and the download path,
     * and from onFileReady.
     */
    public interface OnSaveToPictureListener {
        public void onFailed(LocalItem item, Exception e);

        public void onSaved(LocalItem item);
    }
}
