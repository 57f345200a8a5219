/*
 * Sends a new display name to the server and refreshes the page when the server accepts it.
 * process reads "name" from the bundle given to TaskBuilder.execute and writes it into the
 * fragment's shared userInfo before making the request. It then returns the network result.
 * onResult shows a success toast and refreshes the name row only when that result is Boolean true.
 * A bundle without "name" returns false, so nothing is shown.
 */
package com.cybezo.contacts.detail;

import android.os.Bundle;

import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;

/**
 * 设置用户信息
 */
class SetUserInfo extends BaseProcessable {
    private String pendingName;
    String name;

    final MyUserInfoFragment fragment;
    SetUserInfo(MyUserInfoFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    protected Object process(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("name")) {
            name = savedInstanceState.getString("name");
            pendingName = null;
            // The model takes the new name before the request runs, so fragment.userInfo holds it
            // even when the server call does not succeed.
            fragment.userInfo.setName(name);
            return NetworkManager.getOrCreateInstance(fragment.getActivity()).updateUserName(name, fragment);
        }
        return false;
    }

    @Override
    protected void onResult(final Object result) {
        // Returns without touching views once the fragment is detached or its activity is
        // finishing.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing() || fragment.isDetached()) {
            return;
        }
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result != null && result instanceof Boolean && (Boolean) result) {
                    MessageBoxFactory.showToast(fragment.getActivity(), fragment.activity.getString(R.string.update_success));
                    // When a name was read, only the name row is refreshed; otherwise the whole
                    // user is rebound.
                    if (name != null) {
                        if (name != null) {
                            fragment.userInfoHolder.setName(name);
                        }
                    } else {
                        fragment.userInfoHolder.bindUser(fragment.userInfo);
                    }
                }
            }
        });
    }
}
