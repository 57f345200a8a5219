/*
 * Presenter for one feedback request's detail screen, which can fetch the request itself, page
 * through its comments and upload attachments. Each call goes through an HttpSubscriber with an
 * optional dialog. Successful responses are turned into models by ModelManager and passed to
 * FeedBackDetailsResponseAPI, while every transport failure becomes onLoadError without its text.
 * parseComments writes the inherited errorCode and errorMessage fields, whereas parseDetails and
 * parseAttachments keep their results in locals. A parsing failure in any parser is only printed,
 * and the view is then not notified.
 */
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.api.HttpResultCallBack;
import com.cyvelix.internet.presenter.response.FeedBackDetailsResponseAPI;
import com.cyvelix.internet.request.FeedBackDetailsPresenter;
import com.cyvelix.internet.subscriber.HttpSubscriber;
import com.cyvelix.model.Attachment;
import com.cyvelix.model.Comment;
import com.cyvelix.model.Requester;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.model.service.ModelManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackDetailsContact extends BaseContact implements FeedBackDetailsPresenter {

    private FeedBackDetailsResponseAPI responseApi;

    public FeedBackDetailsContact(Context context, FeedBackDetailsResponseAPI api) {
        super(context);
        this.responseApi = api;
    }

    /**
     * The message argument is ignored; only onLoadError is raised.
     */
    public void onRequestFailed(String message) {
        if (responseApi != null) {
            responseApi.onLoadError();
        }
    }

    @Override
    public void fetchComments(boolean showDialog, String message, final int requestId, Map<String, String> map) {
        // This method sends nothing with requestId itself. It is captured only so it can be passed
        // back with the parsed result, letting the caller tell which call answered.
        HttpRequestManager.getInstance(context).postToType(context, map, new HttpSubscriber(context, showDialog, message, new HttpResultCallBack() {
            @Override
            public void onSuccess(String result) {
                parseDetails(result, requestId);
            }

            @Override
            public void onFailure(String message) {
                onRequestFailed(message);
            }
        }));

    }


    @Override
    public void uploadAttachment(boolean showDialog, String message, final File file) {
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
    public void fetchCommentPage(boolean showDialog, String message, String id, int page, int pageSize) {
        // id, page and pageSize go to getSearchPage, and the response is handled by parseComments.
        HttpRequestManager.getInstance(context).getSearchPage(context, id, page, pageSize, new HttpSubscriber(context, showDialog, message, new HttpResultCallBack() {
            @Override
            public void onSuccess(String result) {
                parseComments(result);
            }

            @Override
            public void onFailure(String message) {
                onRequestFailed(message);
            }
        }));

    }

    /**
     * 解析反馈详情
     *
     * @param result
     */
    public void parseDetails(String result, int requestId) {

        try {
            JSONObject jsonObject = new JSONObject(result);
            Requester requester = null;
            int error = 0;
            String message = null;
            // A response containing error yields that code, its message and a null requester.
            // Otherwise error stays 0 and the request object becomes a Requester. A missing
            // request key throws, the exception is caught below, and onDetailsLoaded is skipped.
            if (jsonObject.has("error")) {
                error = jsonObject.getInt("error");
                message = KFSDKEntityBuilder.safeGetString(jsonObject, "message");
            } else {
                requester = ModelManager.getInstance().getRequester(jsonObject.getJSONObject("request")
                        .toString());
            }
            if (responseApi != null) {
                responseApi.onDetailsLoaded(error, message, requestId, requester);
            }
        } catch (Exception e) {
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
            // error must be present, and datas is read only when it equals 0. A failure response
            // therefore delivers an empty attachment list along with its message.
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

    public void parseComments(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            List<Comment> comments = new ArrayList<>();
            Requester requester = null;
            int nextPage = 0;
            // On an error response nextPage stays 0, comments stays empty and requester stays
            // null. errorMessage is overwritten only on this path, so after a success it can still
            // hold an earlier failure's text.
            if (jsonObject.has("error")) {
                errorCode = jsonObject.getInt("error");
                errorMessage = KFSDKEntityBuilder.safeGetString(jsonObject, "message");

            } else {
                // For example, a body with next_page 2, a request object and a comments array
                // yields nextPage 2, the parsed requester and the comment list, with errorCode
                // reset to 0.
                nextPage = KFSDKEntityBuilder.safeGetInt(jsonObject, "next_page");
                requester = ModelManager.getInstance().getRequester(KFSDKEntityBuilder.safeGetJSONObject(jsonObject, "request").toString());
                JSONArray comms = KFSDKEntityBuilder.safeGetJSONArray(jsonObject, "comments");
                comments.addAll(ModelManager.getInstance().getCommentList(comms));
                errorCode = 0;
            }
            if (responseApi != null) {
                responseApi.onCommentsLoaded(errorCode, errorMessage, nextPage, comments, requester);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
