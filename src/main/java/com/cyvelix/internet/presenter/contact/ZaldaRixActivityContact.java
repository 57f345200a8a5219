// Replaces a missing part of the bundled help-desk SDK: presenter of the chat screen.
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.api.HttpResultCallBack;
import com.cyvelix.internet.presenter.response.ZaldaRixActivityResponseAPI;
import com.cyvelix.internet.request.ZaldaRixActivityPresenter;
import com.cyvelix.internet.subscriber.HttpSubscriber;
import com.cyvelix.model.IMUser;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.model.service.ModelManager;
import com.cyvelix.utils.SDKPreference;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads (and the server creates on first use) the chat user; LoadUserCallback stores it.
 */
public class ZaldaRixActivityContact extends BaseContact implements ZaldaRixActivityPresenter {

    /**
     * Listener for results, read by LoadUserCallback. It may be null.
     */
    ZaldaRixActivityResponseAPI responseApi;

    public ZaldaRixActivityContact(Context context, ZaldaRixActivityResponseAPI api) {
        super(context);
        this.responseApi = api;
    }

    /**
     * The second argument is null, so this call adds nothing of its own for postToFeedBack. Like
     * the other presenters, it returns before any reply.
     */
    @Override
    public void loadUser(boolean showDialog, String message) {
        HttpRequestManager.getInstance(context).postToFeedBack(context, null,
                new HttpSubscriber(context, showDialog, message, new LoadUserCallback(this)));
    }

    /**
     * Static nested class that writes the contact's shared error fields and saves the user with
     * the contact's context.
     */
    static class LoadUserCallback implements HttpResultCallBack {

        final ZaldaRixActivityContact contact;

        LoadUserCallback(ZaldaRixActivityContact contact) {
            super();
            this.contact = contact;

        }

        @Override
        public void onFailure(String message) {
            if (contact.responseApi != null) {
                contact.responseApi.onLoadError();
            }
        }

        /**
         * A JSONException, for example from a non-JSON body or a non-integer "error", is only
         * logged, and no callback runs.
         */
        @Override
        public void onSuccess(String result) {
            try {
                // The whole reply body is the user record, not a nested key. It is passed to
                // getIMUser as it stands.
                JSONObject object = new JSONObject(result);
                IMUser user = null;
                // On an "error" reply nothing is saved, and the listener gets a null user.
                if (object.has("error")) {
                    contact.errorCode = object.getInt("error");
                    contact.errorMessage = KFSDKEntityBuilder.safeGetString(object, "message");
                } else {
                    user = ModelManager.getInstance().getIMUser(object.toString());
                    // The user is saved before the listener is called, so code that reads
                    // SDKPreference from onUserLoaded finds the same user.
                    SDKPreference.saveUser(contact.context, user);
                    contact.errorCode = 0;

                }
                if (contact.responseApi != null) {
                    contact.responseApi.onUserLoaded(contact.errorCode, contact.errorMessage, user);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
