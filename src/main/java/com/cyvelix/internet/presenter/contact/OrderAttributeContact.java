// Replaces a missing part of the bundled help-desk SDK: presenter of the ticket fields screen.
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.api.HttpResultCallBack;
import com.cyvelix.internet.presenter.response.OrderAttributeResponseAPI;
import com.cyvelix.internet.request.OrderAttributePresenter;
import com.cyvelix.internet.subscriber.HttpSubscriber;
import com.cyvelix.model.UserField;
import com.cyvelix.model.service.KFSDKEntityBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the field values of one ticket (JSON "fields": title and value of each).
 */
public class OrderAttributeContact extends BaseContact implements OrderAttributePresenter {

    /**
     * Listener for results. If it is null, replies are parsed and then dropped.
     */
    private OrderAttributeResponseAPI responseApi;

    public OrderAttributeContact(Context context, OrderAttributeResponseAPI api) {
        super(context);
        this.responseApi = api;
    }

    /**
     * ticketId goes unchanged to getByFeedBack. The anonymous callback holds this contact, so
     * parseFields updates its shared error fields.
     */
    @Override
    public void loadTicketAttributes(boolean showDialog, String message, String ticketId) {
        HttpRequestManager.getInstance(context).getByFeedBack(context, ticketId, new HttpSubscriber(context, showDialog, message, new HttpResultCallBack() {
            @Override
            public void onSuccess(String result) {
                parseFields(result);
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
     * The field list is never null. On an "error" reply it is empty and carries the server's code
     * and message. A JSONException is only logged, and then neither onAttributesResult nor
     * onLoadError is called.
     */
    private void parseFields(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            List<UserField> fields = new ArrayList<>();
            if (jsonObject.has("error")) {
                errorCode = jsonObject.getInt("error");
                errorMessage = KFSDKEntityBuilder.safeGetString(jsonObject, "message");
            } else {
                JSONArray array = KFSDKEntityBuilder.safeGetJSONArray(jsonObject, "fields");
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws if an element is not an object, and that drops the
                    // whole result, including fields already built.
                    JSONObject object = array.getJSONObject(i);
                    // UserField is built here, not through ModelManager, so only "title" (as the
                    // name) and "value" are read. Other keys of each element are ignored. For
                    // example, {"title":"Order","value":"42"} becomes name "Order" and value "42".
                    UserField field = new UserField();
                    field.setName(KFSDKEntityBuilder.safeGetString(object, "title"));
                    field.setValue(KFSDKEntityBuilder.safeGetString(object, "value"));
                    fields.add(field);
                }
                errorCode = 0;
            }
            if (responseApi != null) {
                responseApi.onAttributesResult(errorCode, errorMessage, fields);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
