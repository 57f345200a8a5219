/*
 * Presenter for lists of help-center posts that serves as its own HttpResultCallBack. Each of its
 * three loaders passes this object into its HttpSubscriber: one for a plain page, one for posts by
 * id, and one for a page of posts by id. All successful responses therefore reach the same
 * parsePosts, which expects a posts array, and all failures reach onLoadError. Because the result
 * is kept in the inherited errorCode and errorMessage fields, overlapping requests write to the
 * same fields.
 */
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.api.HttpResultCallBack;
import com.cyvelix.internet.presenter.response.HelpCenterTypeChildResponseAPI;
import com.cyvelix.internet.request.HelpCenterTypeChildPresenter;
import com.cyvelix.internet.subscriber.HttpSubscriber;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.model.service.ModelManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpCenterTypeChildContact extends BaseContact implements HttpResultCallBack,HelpCenterTypeChildPresenter {


    private HelpCenterTypeChildResponseAPI responseApi;
    public HelpCenterTypeChildContact(Context context,HelpCenterTypeChildResponseAPI api) {
        super(context);
        this.responseApi = api;
    }


    private void notifyFailure() {
        if (responseApi != null) {
            responseApi.onLoadError();
        }
    }

    /**
     * Reached from the subscriber of any of the three loaders; the message is not passed on.
     */
    @Override
    public void onFailure(String message) {
        notifyFailure();
    }


    @Override
    public void loadPosts(boolean showDialog, String message, int page, int pageSize) {

        HttpRequestManager.getInstance(context).getFeedBackPage(context, page, pageSize, new HttpSubscriber(context, showDialog, message, this));
    }

    @Override
    public void loadPostsByType(boolean showDialog, String message, String id) {

        HttpRequestManager.getInstance(context).getByKeyword(context, id, new HttpSubscriber(context, showDialog, message, this));
    }

    @Override
    public void loadPostsByTypePage(boolean showDialog, String message, String id, int page, int pageSize) {

        HttpRequestManager.getInstance(context).getChildPage(context, id, page, pageSize, new HttpSubscriber(context, showDialog, message, this));
    }

    @Override
    public void onSuccess(String result) {
        parsePosts(result);
    }
    /**
     * An error response sets errorCode and requires message. Otherwise the posts array becomes
     * HelpCenterItem objects, errorCode is reset to 0 and next_page is read. Any exception,
     * including a missing posts key, is printed and onPostsLoaded is skipped.
     */
    private void parsePosts(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            List<HelpCenterItem> items =new ArrayList<>();
            int next = 0;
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
                responseApi.onPostsLoaded(errorCode,errorMessage,next,items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
