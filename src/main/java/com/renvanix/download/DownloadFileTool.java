/*
 * Downloads one URL into a temporary file in the cache temp directory, copies it to the target
 * folder under the given name, and deletes the temporary file. If the target already exists, no
 * download happens and success is reported with isNew set to false. When a password is set, the
 * bytes are written through an encrypted stream. Progress, success, error and cancellation are
 * reported to an optional OnDownloadUpdateListener.
 */
package com.renvanix.download;

import android.content.Context;
import android.text.TextUtils;

import com.cybezo.conceal.ConcealUtils;
import com.cybezo.filecache.CybezoFileCache;
import com.cybezo.network.base.DownloadCall;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

public class DownloadFileTool extends DownloadCall {

    /**
     * May be null; every callback checks it before use.
     */
    protected OnDownloadUpdateListener listener;
    /**
     * Null from the two-argument constructor, which selects plain, unencrypted output.
     */
    protected String password;
    protected Context context;

    public DownloadFileTool(Context context, OnDownloadUpdateListener downloadUpdate) {
        this(context, null, downloadUpdate);
    }

    public DownloadFileTool(Context context, String pwd, OnDownloadUpdateListener downloadUpdate) {
        this.listener = downloadUpdate;
        this.context = context.getApplicationContext();
        password = pwd;
    }

    public void setListener(OnDownloadUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    protected OutputStream createOutputStream(String path) throws FileNotFoundException {
        if (!TextUtils.isEmpty(password)) {
            AppDebug.logDebug(DownloadFileTool.class.getSimpleName(), " =============================>>>>>>>>>>>>>>>>> EncryptStream password is set");
            return ConcealUtils.openEncryptedOutput(context, path, password);
        } else {
            return super.createOutputStream(path);
        }
    }

    @Override
    protected void onProgress(final long downloaded, final long totalSize) {
        super.onProgress(downloaded, totalSize);
        if (listener != null)
            listener.onDownloadProgress(downloaded, totalSize);
    }

    public void downloadFile(String url, String path, final String name) {
        AppDebug.logDebug(DownloadFileTool.class.getSimpleName(), "saved in " + path);
        // mkdirs returns false when the folder already exists, so the log line appears only when
        // it is created.
        if (new File(path).mkdirs()) {
            AppDebug.logDebug(DownloadFileTool.class.getSimpleName(), String.format("created dir[%s]", path));
        }
        // For path "/sdcard/d" and name "a.pdf" this gives "/sdcard/d/a.pdf"; a path ending in "/"
        // gives a doubled separator.
        String fileFullPath = String.format("%s/%s", path, name);

        String tmpFile = null;
        String tmpDir = CybezoFileCache.getTempDir();
        new File(tmpDir).mkdirs();
        // A separator is added only if tmpDir lacks one; for example "/cache/tmp" gives
        // "/cache/tmp/.download_tmp_a.pdf". Two downloads with the same name share this temporary
        // path.
        tmpFile = tmpDir + (tmpDir.endsWith(File.separator) ? "" : File.separator)
                + ".download_tmp_" + name;

        Exception throwable = null;
        boolean isFileExistedBefore = false;
        try {
            // Removes any temporary file left from an earlier run before the new download writes
            // to it.
            SystemHelper.deleteFile(tmpFile);
            if (SystemHelper.isFileExist(fileFullPath)) {
                isFileExistedBefore = true;
            } else {
                SystemHelper.deleteFile(fileFullPath);
            }
        } catch (Exception e) {
            throwable = e;
        }
        // download() runs only after clean preparation with no existing target, and returns true
        // on success; on false the branch below handles errors, unless the transfer was cancelled.
        if (null == throwable && !isFileExistedBefore && download(url, tmpFile)) {
            try {
                SystemHelper.copyFile(tmpFile, fileFullPath);
            } catch (Exception e) {
                throwable = e;
            } finally {
                SystemHelper.deleteFile(tmpFile);
            }
        } else if (null == throwable && !isFileExistedBefore && !isCancelled()) {
            // download() has already reported the failure through onError.
            SystemHelper.deleteFile(tmpFile);
            return;
        }

        // Cancellation is checked first, so a cancelled transfer reports onDownloadCanceled even
        // if a copy error was recorded.
        if (isCancelled()) {
            onDownloadCanceled();
        } else if (null != throwable) {
            // A partly copied target is deleted before the error is reported, so a failed copy
            // leaves no file behind.
            if (SystemHelper.isFileExist(fileFullPath)) {
                SystemHelper.deleteFile(fileFullPath);
            }
            onError(throwable);
        } else {
            // This success branch is reached when the file was downloaded and copied, or already
            // existed.
            onDownloadSuccess(fileFullPath, !isFileExistedBefore);
        }

    }

    /**
     * isNew is false when the file was already on disk and nothing was downloaded.
     */
    protected void onDownloadSuccess(final String path, final boolean isNew) {
        AppDebug.logDebug(DownloadFileTool.class.getSimpleName(), " ========================================>>>>>>>>>> DOWNLOAD SUCCESS ...");
        if (listener != null)
            listener.onFileReady(path, isNew);
    }

    @Override
    protected void onError(Exception e) {
        // The base handling runs first, then the listener; download() also reaches this method
        // through DownloadCall.
        super.onError(e);
        AppDebug.logDebug(DownloadFileTool.class.getSimpleName(), " ========================================>>>>>>>>>> FAILED EXCEPTION ...");
        if (listener != null)
            listener.onDownloadError(e);
    }

    /**
     * A cancellation reaches the listener as onDownloadCompleted.
     */
    protected void onDownloadCanceled() {
        AppDebug.logDebug(DownloadFileTool.class.getSimpleName(), " ========================================>>>>>>>>>> CANCELED DELETED ...");
        if (null != listener) {
            listener.onDownloadCompleted();
        }
    }
}
