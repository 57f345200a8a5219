// Replaces a missing part of the bundled help-desk SDK: presenter of the article screen.
package com.cyvelix.internet.presenter.contact;

import android.content.Context;

import com.cyvelix.internet.HttpRequestManager;
import com.cyvelix.internet.presenter.response.HelpCenterTypeDetailsResponseAPI;
import com.cyvelix.internet.request.HelpCenterTypeDetailsPresenter;
import com.cyvelix.internet.subscriber.HttpSubscriber;

/**
 * Loads one post; HelpCenterTypeDetailsContact$1 parses the reply.
 */
public class HelpCenterTypeDetailsContact extends BaseContact implements HelpCenterTypeDetailsPresenter {

    HelpCenterTypeDetailsResponseAPI responseApi;

    public HelpCenterTypeDetailsContact(Context context, HelpCenterTypeDetailsResponseAPI api) {
        super(context);
        this.responseApi = api;
    }

    @Override
    public void loadPost(boolean showDialog, String message, String id) {
        HttpRequestManager.getInstance(context).getByType(context, id,
                new HttpSubscriber(context, showDialog, message, new HelpCenterTypeDetailsContact$1(this)));
    }
}
