// Replaces a missing part of the bundled help-desk SDK: presenter of the article screen.
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.api.HttpResultCallBack;
import com.cyvelix.internet.presenter.response.HelpCenterTypeDetailsResponseAPI;
import com.cyvelix.internet.request.HelpCenterTypeDetailsPresenter;
import com.cyvelix.internet.subscriber.HttpSubscriber;
import com.cyvelix.model.Post;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.model.service.ModelManager;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one post; LoadPostCallback parses the reply.
 */
public class HelpCenterTypeDetailsContact extends BaseContact implements HelpCenterTypeDetailsPresenter {

    /**
     * Listener for results, read by LoadPostCallback when the reply arrives. It may be null, and
     * then every result is dropped without notice.
     */
    HelpCenterTypeDetailsResponseAPI responseApi;

    public HelpCenterTypeDetailsContact(Context context, HelpCenterTypeDetailsResponseAPI api) {
        super(context);
        this.responseApi = api;
    }

    /**
     * Returns at once and does no parsing. The reply reaches LoadPostCallback through an
     * HttpSubscriber, which shows the loading dialog only when showDialog is true and the context
     * is a running Activity.
     */
    @Override
    public void loadPost(boolean showDialog, String message, String id) {
        HttpRequestManager.getInstance(context).getByType(context, id,
                new HttpSubscriber(context, showDialog, message, new LoadPostCallback(this)));
    }

    /**
     * Static nested class that keeps an explicit reference to the contact. It therefore reads the
     * contact's listener and writes its shared errorCode and errorMessage fields, which the next
     * reply overwrites.
     */
    static class LoadPostCallback implements HttpResultCallBack {

        final HelpCenterTypeDetailsContact contact;

        LoadPostCallback(HelpCenterTypeDetailsContact contact) {
            super();
            this.contact = contact;
        }

        @Override
        public void onFailure(String message) {
            if (contact.responseApi != null) {
                contact.responseApi.onLoadError();
            }
        }

        @Override
        public void onSuccess(String result) {
            // Any JSONException is only logged, so the listener hears neither onPostLoaded nor
            // onLoadError. This happens with a non-JSON body, a non-integer "error", or a success
            // body without a "post" object.
            try {
                JSONObject jsonObject = new JSONObject(result);
                Post post = null;
                // The presence of the "error" key alone picks the branch, so even "error":0 takes
                // it. The post then stays null: {"error":3,"message":"m"} gives onPostLoaded(3,
                // "m", null).
                if (jsonObject.has("error")) {
                    contact.errorCode = jsonObject.getInt("error");
                    contact.errorMessage = KFSDKEntityBuilder.safeGetString(jsonObject, "message");
                } else {
                    JSONObject object = jsonObject.getJSONObject("post");
                    contact.errorCode = 0;
                    // The nested "post" object is turned back into text because
                    // ModelManager.getPost takes a JSON string.
                    post = ModelManager.getInstance().getPost(object.toString());
                }
                if (contact.responseApi != null) {
                    contact.responseApi.onPostLoaded(contact.errorCode, contact.errorMessage, post);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
