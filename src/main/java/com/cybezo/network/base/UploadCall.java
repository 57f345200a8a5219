/*
 * Uploads a local file as one multipart form field and returns the raw response body, or null
 * after passing a NetworkException to onError. The multipart body is wrapped in UploadRequestBody
 * so the progress of its write reaches the onStart and onProgress hooks. cancel flags that wrapper
 * so the write stops at its next chunk.
 */
package com.cybezo.network.base;

import android.text.TextUtils;

import com.cybezo.network.CybezoOkHttpClient;
import com.cybezo.network.NetworkException;
import com.cybezo.utils.SystemHelper;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class UploadCall extends BaseHttpCall {

    private UploadRequestBody requestBody;
    private boolean cancelled;

    public ResponseBody upload(String url, String srcPath, String name, String fieldName) {
        try {
            File file = new File(srcPath);
            // Without a given name, the file name taken from the path is sent as the part's
            // filename.
            if (TextUtils.isEmpty(name)) {
                name = SystemHelper.getFileName(srcPath);
            }
            RequestBody uploadBody = new MultipartBody.Builder()
                    .addFormDataPart(fieldName, name,
                            RequestBody.create(CybezoOkHttpClient.OCTET_STREAM_MEDIA_TYPE, file))
                    .setType(MultipartBody.FORM)
                    .build();
            requestBody = new UploadRequestBody(uploadBody, new UploadRequestBody.UploadStateListener() {
                @Override
                public void onStart() {
                    UploadCall.this.onStart();
                }

                @Override
                public void onProgress(long current, long totalLength, boolean isFinish) {
                    UploadCall.this.onProgress(current, totalLength);
                }
            });
            // Goes through the shared POST path, whose retries may write the same wrapped body
            // more than once.
            ResponseBody body = executePost(url, requestBody);
            return body;
        } catch (NetworkException e) {
            e.printStackTrace();
            onError(e);
            return null;
        }
    }

    protected void onStart() {

    }

    protected void onProgress(long current, long totalLength) {

    }

    /**
     * Clears the reference after flagging it, so a second cancel only sets the flag; the upload
     * stops when the sink receives its next chunk.
     */
    public void cancel() {
        cancelled = true;
        if (requestBody != null) {
            requestBody.cancel();
            requestBody = null;
        }
    }

    protected void onError(Exception e) {
    }
}
