package com.cyvelix.internet.presenter.contact;

import com.cyvelix.internet.api.HttpResultCallBack;
import com.cyvelix.model.Post;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.model.service.ModelManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback that reads a single post; it writes the contact's errorCode and errorMessage directly.
 */
class HelpCenterTypeDetailsContact$1 implements HttpResultCallBack {

    final HelpCenterTypeDetailsContact contact;

    HelpCenterTypeDetailsContact$1(HelpCenterTypeDetailsContact contact) {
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
        try {
            JSONObject jsonObject = new JSONObject(result);
            Post post = null;
            // post stays null on error; with no "error" key, a missing "post" object throws and is
            // only logged.
            if (jsonObject.has("error")) {
                contact.errorCode = jsonObject.getInt("error");
                contact.errorMessage = KFSDKEntityBuilder.safeGetString(jsonObject, "message");
            } else {
                JSONObject object = jsonObject.getJSONObject("post");
                contact.errorCode = 0;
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
