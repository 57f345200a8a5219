/*
 * Wraps a DownloadFileTool for one item and forwards its download callbacks to an
 * OnPreviewDownloadUpdateListener, tagging each with the item id. The constructor builds the tool
 * with an adapter that reads the listener field at every callback, so setListener redirects later
 * events. download starts the transfer and cancel stops it.
 */
package com.cybezo.fileload;

import android.content.Context;
import android.net.Uri;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.fileload.listener.OnPreviewDownloadUpdateListener;
import com.renvanix.download.DownloadFileTool;
import com.renvanix.download.OnDownloadUpdateListener;

import java.io.File;

public class CybezoItemDownloadTools {
    protected long itemId;
    protected OnPreviewDownloadUpdateListener listener;
    protected DownloadFileTool downloadTool = null;

    public CybezoItemDownloadTools(final Context context, final long itemId, String userName, final OnPreviewDownloadUpdateListener listener) {
        this.itemId = itemId;
        downloadTool = new DownloadFileTool(context, userName, new OnDownloadUpdateListener() {
            @Override
            public void onDownloadCompleted() {
                CybezoItemDownloadTools.this.listener.onDownloadStarted(CybezoItemDownloadTools.this.itemId);
            }

            @Override
            public void onDownloadProgress(long totalsize, long size) {
                // The tool reports the total before the bytes done, so the order is swapped here:
                // the listener receives the bytes done first and the total second.
                CybezoItemDownloadTools.this.listener.onDownloadProgress(CybezoItemDownloadTools.this.itemId, size, totalsize);
            }

            @Override
            public void onDownloadError(Exception e) {
                CybezoItemDownloadTools.this.listener.onPreviewError(CybezoItemDownloadTools.this.itemId, e);
            }

            @Override
            public void onFileReady(String localpath, boolean openfromlocal) {
                // The local path becomes a file Uri, and the listener receives it as preview
                // parameters.
                Uri uri = Uri.fromFile(new File(localpath));
                CybezoItemDownloadTools.this.listener.onPreviewReady(CybezoItemDownloadTools.this.itemId, PreviewParams.fromUri(uri));
            }
        });
        // Assigned after the tool is built; the adapter reads this field at call time instead of
        // keeping the constructor argument.
        this.listener = listener;
    }

    public void cancel() {
        if (downloadTool != null) {
            downloadTool.cancel();
        }
    }

    public void setListener(OnPreviewDownloadUpdateListener listener) {
        this.listener = listener;
    }

    public void download(String host_url, String downloadPath, String fileVersionKey) {
        downloadTool.downloadFile(host_url, downloadPath, fileVersionKey);
    }


}
