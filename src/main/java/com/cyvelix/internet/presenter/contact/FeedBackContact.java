/*
 * Presenter for submitting feedback and uploading attachments. Each request is wrapped in an
 * HttpSubscriber that receives the showDialog flag and message, and a successful result is parsed
 * into a call on FeedBackResponseAPI. A failure of either request is reported only as onLoadError,
 * and its text is dropped. parseResponse writes the errorCode and errorMessage fields inherited
 * from BaseContact, so they hold the last submit result, while parseAttachments keeps its values
 * in locals.
 */
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.api.HttpResultCallBack;
import com.cyvelix.internet.presenter.response.FeedBackResponseAPI;
import com.cyvelix.internet.request.FeedBackPresenter;
import com.cyvelix.internet.subscriber.HttpSubscriber;
import com.cyvelix.model.Attachment;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.model.service.ModelManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackContact extends BaseContact implements FeedBackPresenter {

    /**
     * Receives every result. It may be null, in which case responses are still parsed but no one
     * is notified.
     */
    private FeedBackResponseAPI responseApi;

    public FeedBackContact(Context context, FeedBackResponseAPI api) {
        super(context);
        this.responseApi = api;
    }

    /**
     * The failure text is discarded; the view only learns that loading failed.
     */
    public void onRequestFailed(String message) {
        if (responseApi != null) {
            responseApi.onLoadError();
        }
    }

    @Override
    public void uploadAttachment(boolean showDialog, String message, final File file) {
        // The File is captured so it can be handed back with the parsed attachments, letting the
        // caller match each upload to its result.
        HttpRequestManager.getInstance(context).uploadFileWithCallBack(context, file,
                new HttpSubscriber(context, showDialog, message, new HttpResultCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        parseAttachments(result, file);
                    }

                    @Override
                    public void onFailure(String message) {
                        onRequestFailed(message);
                    }
                }));
    }

    @Override
    public void submitFeedback(boolean showDialog, String message, Map<String, String> map) {
        HttpRequestManager.getInstance(context).postWithParams(context, map, new HttpSubscriber(context, showDialog, message, new HttpResultCallBack() {
            @Override
            public void onSuccess(String result) {
                parseResponse(result);
            }

            @Override
            public void onFailure(String message) {

                onRequestFailed(message);
            }
        }));
    }


    public void parseResponse(String result) {

        try {
            JSONObject object = new JSONObject(result);
            // A response without an error key counts as success with code 0, and errorMessage
            // keeps whatever an earlier error response set.
            if (object.has("error")) {
                errorCode = object.getInt("error");
                errorMessage = KFSDKEntityBuilder.safeGetString(object, "message");

            } else {
                errorCode = 0;
            }
            if (responseApi != null) {
                responseApi.onFeedbackSubmitted(errorCode, errorMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析附件上传接口
     *
     * @param result
     */
    public void parseAttachments(String result, File file) {
        try {
            JSONObject object = new JSONObject(result);
            // Unlike in parseResponse, error is required here: a response without it throws, the
            // exception is printed below, and onAttachmentsUploaded is not called. datas is read
            // only when error is 0, so a response with error 1 delivers an empty list together
            // with its message.
            int error = object.getInt("error");
            List<Attachment> attachments = new ArrayList<>();
            String message = KFSDKEntityBuilder.safeGetString(object, "message");
            if (error == 0) {
                JSONArray datas = object.getJSONArray("datas");
                attachments.addAll(ModelManager.getInstance().getAttachmentList(datas.toString()));
            }
            if (responseApi != null) {
                responseApi.onAttachmentsUploaded(error, message, attachments, file);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
