/*
 * Asks the server to delete the account session and then logs out locally on the UI thread. The
 * callback answers false for every network exception rather than passing it to the fragment.
 * onResult ignores the returned value, so the local logout runs whatever the server replied.
 */
package com.cybezo.contacts.detail;

import android.os.Bundle;

import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.taskpoll.BaseProcessable;

class LoginOutTask extends BaseProcessable {

    final MyUserInfoFragment fragment;
    LoginOutTask(MyUserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Object process(Bundle savedInstanceState) {
        ExceptionHandleCallBack callBack = new ExceptionHandleCallBack() {
            @Override
            public boolean handleException(NetworkException exception) {
                return false;
            }


        };
        return NetworkManager.getOrCreateInstance(fragment.getActivity()).deleteAccount(fragment.getActivity(), callBack);
    }

    @Override
    protected void onResult(Object result) {
        // Skips logout once the fragment is detached or its activity is finishing, because logout
        // dereferences getActivity().
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing() || fragment.isDetached()) {
            return;
        }
        fragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               fragment.logout();
            }
        });
    }
}
