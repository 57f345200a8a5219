/*
 * Callbacks a download tool uses to report completion, progress, errors and a ready file path.
 */
package com.renvanix.download;

public interface OnDownloadUpdateListener {

    void onDownloadCompleted();

    void onDownloadProgress(long total, long currentCount);

    void onDownloadError(Exception ex);

    void onFileReady(String path, boolean isCompleted);

}
