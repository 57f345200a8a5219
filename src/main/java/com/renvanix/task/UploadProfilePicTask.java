/*
 * Uploads a profile picture from filePath to the user/pic_upload endpoint and reports the new
 * picture key through OnProfileUpdateListener. process parses the JSON reply. A profile_pic_key
 * gives onSuccess and result_ok, while a null reply, malformed JSON or a missing key give
 * onFailure and result_exception. The listener has to be set before the task runs, because process
 * and the upload callbacks call it without a null check.
 */
package com.renvanix.task;

import android.content.Context;
import android.os.Bundle;

import com.cybezo.network.NetworkException;
import com.bridemex.ServiceConfig;
import com.renvanix.upload.UploadFileTools;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadProfilePicTask extends BaseTransportTask {

    protected String filePath;

    public UploadProfilePicTask(Context context, String filePath) {
        super(context);
        this.filePath = filePath;
    }

    @Override
    protected Object process(Bundle bundle) {
        UploadFileTools tools = new UploadFileTools(new UploadFileTools.OnUploadUpdateListener() {

            @Override
            public void onProgress(long total, long currentCount) {
            }

            @Override
            public void onCancelled() {
                // A cancel is reported to the profile listener the same way as an upload error.
                listener.onFailure();
            }

            @Override
            public void onError(Exception e) {
                listener.onFailure();
            }
        });
        try {
            if (false) {
                throw (NetworkException) null;
            }
            // The stored name is the part of filePath after its last slash, and profile_pic is
            // passed as the media type.
            String jsonReturn = tools.uploadFile(ServiceConfig.getHost() + "/user/pic_upload", filePath, "profile_pic");
            // get info from json and then return
            if (jsonReturn != null) {
                try {
                    JSONObject rootObject = new JSONObject(jsonReturn);
                    // A valid reply without profile_pic_key returns result_exception and is
                    // reported as a failure.
                    if (rootObject.has("profile_pic_key")) {
                        listener.onSuccess(rootObject.getString("profile_pic_key"));
                        return "result_ok";
                    }
                    listener.onFailure();
                } catch (JSONException e) {
                    listener.onFailure();
                }
            } else {
                listener.onFailure();
            }

        } catch (NetworkException e) {
            // A NetworkException gives result_exception without calling the listener.
            e.printStackTrace();
        }
        return "result_exception";
    }

    protected OnProfileUpdateListener listener;

    public void setListener(OnProfileUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onResult(Object result) {
    }

    public interface OnProfileUpdateListener {
        public void onFailure();

        public void onSuccess(String key);
    }
}
