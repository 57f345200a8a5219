package com.cybezo.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkManager;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.utils.SettingProvider;
import com.cybezo.workbench.message.manager.MessageUnReadManager;

/**
 * Fetches the account on a worker, then updates the unread count, the saved contact and the page.
 * Subclasses extend handleUserInfo.
 */
class HomeMineFragmentV2$GetUserAccountTask extends BaseProcessable {
    final HomeMineFragmentV2 owner;

    HomeMineFragmentV2$GetUserAccountTask(HomeMineFragmentV2 owner) {
        this.owner = owner;
    }

    @Override
    protected Object process(Bundle parameter) {
        return fetchUserInfo(parameter);
    }

    protected void handleUserInfo(UserInfo result) {
        // A null result changes nothing.
        if (result != null) {
            MessageUnReadManager.getInstance().setUnReadCount(result.getUnread_message_count());
            FragmentActivity activity = this.owner.getActivity();
            // When the fragment has no activity, the contact is not saved, but the page refresh
            // below can still run.
            if (activity != null) {
                SettingProvider.saveContact(activity, result);
            }
            // The page is redrawn only while the app is in the foreground.
            if (!this.owner.isAppInBackground()) {
                this.owner.runOnUiThread(new HomeMineFragmentV2$GetUserAccountTask$1(this));
            }
        }
    }

    @Override
    protected void onResult(Object result) {
        handleUserInfo((UserInfo) result);
    }

    protected UserInfo fetchUserInfo(Bundle parameter) {
        return NetworkManager.getOrCreateInstance(this.owner.getActivity()).getAccountInfo(this.owner);
    }
}
