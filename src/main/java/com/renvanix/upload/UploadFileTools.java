/*
 * Wraps UploadCall so that upload events reach an OnUploadUpdateListener and the server reply
 * comes back as a string. uploadFile takes the file name from the path and delegates to
 * uploadWithName, which calls upload and reads the response body. A null body or a read failure
 * gives null, and a read failure is also passed to onError.
 */
package com.renvanix.upload;

import com.cybezo.network.base.UploadCall;

import java.io.IOException;

import okhttp3.ResponseBody;

public class UploadFileTools extends UploadCall {

    protected OnUploadUpdateListener listener;

    /**
     * Constructor
     */
    public UploadFileTools(OnUploadUpdateListener listener) {
        this.listener = listener;
    }

    public String uploadFile(String url, String filePath, String mediaType) {

        // Example: /sdcard/a/pic.jpg gives pic.jpg; a path with no slash keeps the whole path,
        // since lastIndexOf returns -1 and substring starts at 0.
        return uploadWithName(url, filePath.substring(filePath.lastIndexOf("/") + 1), filePath, mediaType);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // UploadRequestBody calls its start hook only once the body was cancelled, so this
        // reports the cancel.
        if (listener != null)
            listener.onCancelled();
    }

    @Override
    protected void onProgress(long percentDone, long currentTime) {
        super.onProgress(percentDone, currentTime);
        if (listener != null)
            listener.onProgress(currentTime, percentDone);
    }

    public String uploadWithName(String urlString, String fileName, String filePath, String mediaType) {
        ResponseBody response = upload(urlString, filePath, fileName, mediaType);

        if (response != null)
            try {
                return response.string();

            } catch (IOException e) {
                // Routes the read failure through onError, which reaches the listener, and null is
                // returned.
                onError(e);
            }
        return null;

    }

    @Override
    protected void onError(Exception e) {
        super.onError(e);
        if (listener != null) {
            listener.onError(e);
        }
    }

    public interface OnUploadUpdateListener {
        public void onProgress(long total, long currentCount);

        public void onCancelled();

        public void onError(Exception e);
    }
}
