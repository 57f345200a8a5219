package com.cyvelix.internet.presenter.contact;

import com.cyvelix.internet.api.HttpResultCallBack;
import com.cyvelix.model.IMUser;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.model.service.ModelManager;
import com.cyvelix.utils.SDKPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback that loads the chat user; on success the user is stored in SDKPreference before the
 * view is told.
 */
class ZaldaRixActivityContact$1 implements HttpResultCallBack {

    final ZaldaRixActivityContact contact;

    ZaldaRixActivityContact$1(ZaldaRixActivityContact contact) {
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
            JSONObject object = new JSONObject(result);
            IMUser user = null;
            if (object.has("error")) {
                contact.errorCode = object.getInt("error");
                contact.errorMessage = KFSDKEntityBuilder.safeGetString(object, "message");
            } else {
                user = ModelManager.getInstance().getIMUser(object.toString());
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
