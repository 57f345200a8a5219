/*
 * Presenter for help-center forums and their posts. loadForums requests a page through
 * getDetailPage and parses a forums array with parseForums. loadForumDetail (by id, through
 * getByKeyword) and loadForumPosts (by id and page, through getTypePage) both parse a posts array
 * with parsePosts. Each parser converts its array to HelpCenterItem objects through ModelManager,
 * stores the code and message in the inherited errorCode and errorMessage fields, and passes them
 * with the next page number to HelpCenterTypeResponseAPI. Transport failures go to
 * onRequestFailed, which raises onLoadError.
 */
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.api.HttpResultCallBack;
import com.cyvelix.internet.presenter.response.HelpCenterTypeResponseAPI;
import com.cyvelix.internet.request.HelpCenterTypePresenter;
import com.cyvelix.internet.subscriber.HttpSubscriber;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.model.service.ModelManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpCenterTypeContact extends BaseContact implements HelpCenterTypePresenter {


    private HelpCenterTypeResponseAPI responseApi;

    public HelpCenterTypeContact(Context context, HelpCenterTypeResponseAPI api) {
        super(context);
        this.responseApi = api;
    }

    /**
     * An error response must carry message, because getString throws without it and the catch then
     * skips onForumsLoaded. A success body such as {"forums":[...],"next_page":0} gives the parsed
     * forums, code 0 and next 0, and errorMessage keeps its previous value on that path.
     */
    public void parseForums(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            List<HelpCenterItem> forums = new ArrayList<>();
            int next = 0;
            if (jsonObject.has("error")) {
                errorCode = (jsonObject.getInt("error"));
                errorMessage = jsonObject.getString("message");
            } else {
                JSONArray forumArray = jsonObject.getJSONArray("forums");
                forums.addAll(ModelManager.getInstance().getHelpCenterItemList(forumArray.toString()));
                errorCode = 0;
                next = KFSDKEntityBuilder.safeGetInt(jsonObject, "next_page");
            }
            if (responseApi != null) {
                responseApi.onForumsLoaded(errorCode, errorMessage, next,forums);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadForums(boolean showDialog, String message, int page, int pageSize) {

        HttpRequestManager.getInstance(context).getDetailPage(context, page, pageSize, new HttpSubscriber(context, showDialog, message, new HttpResultCallBack() {
            @Override
            public void onSuccess(String result) {
                parseForums(result);
            }

            @Override
            public void onFailure(String message) {
                onRequestFailed(message);
            }
        }));
    }

    /**
     * The unpaged lookup by id and the paged one below share parsePosts, so both responses must
     * hold a posts array.
     */
    @Override
    public void loadForumDetail(boolean showDialog, String message, String id) {
        HttpRequestManager.getInstance(context).getByKeyword(context, id, new HttpSubscriber(context, showDialog, message, new HttpResultCallBack() {
            @Override
            public void onSuccess(String result) {
                parsePosts(result);
            }

            @Override
            public void onFailure(String message) {
                onRequestFailed(message);
            }
        }));
    }

    @Override
    public void loadForumPosts(boolean showDialog, String message, String id, int page, int pageSize) {

        HttpRequestManager.getInstance(context).getTypePage(context, id, page, pageSize, new HttpSubscriber(context, showDialog, message, new HttpResultCallBack() {
            @Override
            public void onSuccess(String result) {
                parsePosts(result);
            }

            @Override
            public void onFailure(String message) {
                onRequestFailed(message);
            }
        }));
    }

    /**
     * Without an error key, the posts array is required and next_page is read. An error response
     * leaves posts empty and next at 0. Any exception is printed, and the view is then not
     * notified.
     */
    public void parsePosts(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            List<HelpCenterItem> posts = new ArrayList<>();
            int next = 0;
            if (jsonObject.has("error")) {
                errorCode = jsonObject.getInt("error");
                errorMessage=jsonObject.getString("message");
            } else {
                JSONArray array = jsonObject.getJSONArray("posts");
                posts.addAll(ModelManager.getInstance().getHelpCenterItemList(array.toString()));
                errorCode = 0;
                next = KFSDKEntityBuilder.safeGetInt(jsonObject, "next_page");
            }
            if (responseApi != null) {
                responseApi.onPostsLoaded(errorCode,errorMessage,next,posts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parsers run only on success, while this runs for transport failures and drops the
     * message.
     */
    public void onRequestFailed(String message) {
        if (responseApi != null) {
            responseApi.onLoadError();
        }
    }
}
