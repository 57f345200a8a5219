// Replaces a missing part of the bundled help-desk SDK: download completion callback of HttpRequestManager.downloadFile.
package com.zaldarix.api;

/**
 * Called on the network thread once the file is fully written.
 */
public interface FileDownLoadCallBack {

    /**
     * Runs off the main thread, so any view updates must be handed to the UI thread.
     */
    void onDownloadFinished(String fileName);
}
