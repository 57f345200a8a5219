// Replaces a missing part of the bundled help-desk SDK: presenter of the chat screen.
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.presenter.response.ZaldaRixActivityResponseAPI;
import com.cyvelix.internet.request.ZaldaRixActivityPresenter;
import com.cyvelix.internet.subscriber.HttpSubscriber;

/**
 * Loads (and the server creates on first use) the chat user; ZaldaRixActivityContact$1 stores it.
 */
public class ZaldaRixActivityContact extends BaseContact implements ZaldaRixActivityPresenter {

    ZaldaRixActivityResponseAPI responseApi;

    public ZaldaRixActivityContact(Context context, ZaldaRixActivityResponseAPI api) {
        super(context);
        this.responseApi = api;
    }

    @Override
    public void loadUser(boolean showDialog, String message) {
        HttpRequestManager.getInstance(context).postToFeedBack(context, null,
                new HttpSubscriber(context, showDialog, message, new ZaldaRixActivityContact$1(this)));
    }
}
