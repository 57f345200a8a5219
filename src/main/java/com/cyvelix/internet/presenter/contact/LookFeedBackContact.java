// Replaces a missing part of the bundled help-desk SDK: presenter of the feedback list screen.
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.api.HttpResultCallBack;
import com.cyvelix.internet.presenter.response.LookFeedBackResponseAPI;
import com.cyvelix.internet.request.LookFeedBackPresenter;
import com.cyvelix.internet.subscriber.HttpSubscriber;
import com.cyvelix.model.Requester;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.model.service.ModelManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a page of the user's tickets (JSON "requests" and "next_page").
 */
public class LookFeedBackContact extends BaseContact implements LookFeedBackPresenter {

    /**
     * Listener for results. If it is null, replies are parsed and then dropped.
     */
    private LookFeedBackResponseAPI responseApi;

    public LookFeedBackContact(Context context, LookFeedBackResponseAPI api) {
        super(context);
        this.responseApi = api;
    }

    /**
     * page and pageSize are passed to getPagedListRx unchanged. The anonymous callback holds this
     * contact, so parseRequests updates its shared errorCode and errorMessage.
     */
    @Override
    public void loadRequests(boolean showDialog, String message, int page, int pageSize) {
        HttpRequestManager.getInstance(context).getPagedListRx(context, page, pageSize, new HttpSubscriber(context, showDialog, message, new HttpResultCallBack() {
            @Override
            public void onSuccess(String result) {
                parseRequests(result);
            }

            @Override
            public void onFailure(String message) {
                if (responseApi != null) {
                    responseApi.onLoadError();
                }
            }
        }));
    }

    /**
     * The listener always gets a non-null list. It is empty on the error branch, and next stays 0
     * there. A JSONException, for example from non-JSON text or a non-integer "error", is only
     * logged and no callback runs.
     */
    private void parseRequests(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            List<Requester> requests = new ArrayList<>();
            int next = 0;
            if (jsonObject.has("error")) {
                errorCode = jsonObject.getInt("error");
                errorMessage = KFSDKEntityBuilder.safeGetString(jsonObject, "message");
            } else {
                JSONArray array = KFSDKEntityBuilder.safeGetJSONArray(jsonObject, "requests");
                // Each element is turned back into JSON text for ModelManager.getRequester, and
                // the server's order is kept. An element that is not an object throws, and the
                // whole page is lost.
                for (int i = 0; i < array.length(); i++) {
                    requests.add(ModelManager.getInstance().getRequester(array.getJSONObject(i).toString()));
                }
                // next_page is read only when the call succeeds. For example,
                // {"error":2,"message":"m"} gives onRequestsLoaded(2, "m", 0, []).
                next = KFSDKEntityBuilder.safeGetInt(jsonObject, "next_page");
                errorCode = 0;
            }
            if (responseApi != null) {
                responseApi.onRequestsLoaded(errorCode, errorMessage, next, requests);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
