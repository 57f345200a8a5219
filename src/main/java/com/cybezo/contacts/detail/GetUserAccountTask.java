/*
 * Fetches the signed-in account's UserInfo through NetworkManager and, when the fragment can still
 * show it, applies it on the UI thread. loadUserInfo supplies the value that process returns, and
 * onResult casts that value back to UserInfo for handleUserInfo. That handler replaces
 * fragment.userInfo before binding, so later edits and activity results start from the fresh copy.
 * It also updates the unread-message counter and the saved contact.
 */
package com.cybezo.contacts.detail;

import android.app.Activity;
import android.os.Bundle;

import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkManager;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.utils.SettingProvider;
import com.cybezo.workbench.message.manager.MessageUnReadManager;

class GetUserAccountTask extends BaseProcessable {

    final MyUserInfoFragment fragment;

    GetUserAccountTask(MyUserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object process(Bundle savedInstanceState) {
        return loadUserInfo(savedInstanceState);
    }

    protected void handleUserInfo(final UserInfo info) {
        final Activity activity = fragment.getActivity();
        // A null result, a fragment with no activity or an app in the background drops the update
        // silently, and nothing is rebound.
        if (info != null && activity != null && !fragment.isAppInBackground()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.userInfo = info;
                    fragment.userInfoHolder.bindUser(fragment.userInfo);
                    MessageUnReadManager.getInstance().setUnReadCount(fragment.userInfo.getUnread_message_count());
                    SettingProvider.saveContact(activity, fragment.userInfo);
                }
            });
        }
    }


    @Override
    protected void onResult(Object result) {
        handleUserInfo((UserInfo) result);
    }

    protected UserInfo loadUserInfo(Bundle bundle) {
        return NetworkManager.getOrCreateInstance(fragment.getActivity()).getAccountInfo(fragment);
    }
}
