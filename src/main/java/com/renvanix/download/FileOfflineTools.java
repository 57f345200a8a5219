/*
 * Download tool variant that also keeps the file id of the file it fetches.
 */
package com.renvanix.download;

import android.content.Context;

public class FileOfflineTools extends DownloadFileTool {

    protected long fileId;

    public FileOfflineTools(Context context, String version_key, long fileId, OnDownloadUpdateListener listener) {
        super(context, version_key,listener);
        this.fileId = fileId;
    }
}
