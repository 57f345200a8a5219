/*
 * Presenter for the help-center category list and for the posts of one category. loadCategories
 * fetches a page with getPagedList and passes the result to parseResponse, which reads a
 * categories array. loadCategoryPosts fetches by id with getByKeyword and passes the result to
 * parsePosts, which reads a posts array. Both parsers set the inherited errorCode and
 * errorMessage, convert the array to HelpCenterItem objects and report the next page number to
 * HelpCenterResponseAPI. Transport failures become onLoadError only.
 */
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

import com.cyvelix.internet.HttpRequestCallBack;
import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.api.HttpResultCallBack;
import com.cyvelix.internet.presenter.response.HelpCenterResponseAPI;
import com.cyvelix.internet.request.HelpCenterPresenter;
import com.cyvelix.internet.subscriber.HttpSubscriber;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.model.service.ModelManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取帮助中心类别
 */
public class HelpCenterContact extends BaseContact implements HelpCenterPresenter {


    private HelpCenterResponseAPI responseApi;

    public HelpCenterContact(Context context, HelpCenterResponseAPI api) {
        super(context);
        this.responseApi = api;
    }

    public void onRequestFailed(String message) {
        if (responseApi != null) {
            responseApi.onLoadError();
        }
    }

    /**
     * An error response must carry message, because getString throws without it and the catch
     * below then skips the callback. Without an error key, categories must exist; a body of
     * {"categories":[],"next_page":3} yields an empty list, code 0 and next 3.
     */
    public void parseResponse(String result) {

        try {
            JSONObject jsonObject = new JSONObject(result);
            List<HelpCenterItem> items = new ArrayList<>();
            int next = 0;
            if (jsonObject.has("error")) {
                errorCode = jsonObject.getInt("error");
                errorMessage = jsonObject.getString("message");
            } else {
                JSONArray categories = jsonObject.getJSONArray("categories");
                items.addAll(ModelManager.getInstance().getHelpCenterItemList(categories.toString()));
                errorCode = 0;
                next = KFSDKEntityBuilder.safeGetInt(jsonObject, "next_page");
            }
            if (responseApi != null) {
                responseApi.onCategoriesLoaded(errorCode, errorMessage, next, items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadCategories(boolean showDialog, String message, int page, int pageSize) {
        // getPagedList takes an HttpRequestCallBack, so the subscriber is cast to that type here;
        // the other call in this class passes its subscriber uncast.
        HttpRequestManager.getInstance(context).getPagedList(context, page, pageSize, (HttpRequestCallBack) new HttpSubscriber(context, showDialog, message, new HttpResultCallBack() {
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

    @Override
    public void loadCategoryPosts(boolean showDialog, String message, String id) {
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

    public void parsePosts(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            List<HelpCenterItem> items = new ArrayList<>();
            int next = 0;
            // Same rules as parseResponse, except that the array key is posts and the callback is
            // onPostsLoaded. errorMessage is overwritten only on an error response.
            if (jsonObject.has("error")) {
                errorCode = jsonObject.getInt("error");
                errorMessage = jsonObject.getString("message");

            } else {
                JSONArray posts = jsonObject.getJSONArray("posts");
                items.addAll(ModelManager.getInstance().getHelpCenterItemList(posts.toString()));
                errorCode = 0;
                next = KFSDKEntityBuilder.safeGetInt(jsonObject, "next_page");

            }
            if (responseApi != null) {
                responseApi.onPostsLoaded(errorCode, errorMessage, next, items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
