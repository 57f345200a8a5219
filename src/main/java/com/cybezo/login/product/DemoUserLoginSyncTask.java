/*
 * Logs in as a demo user by login name with a null second argument, then finishes the login screen
 * on success. process runs the network login and reads the stored contact, returning true only
 * when both succeed. onResult switches to the UI thread, dismisses the loading dialog left by
 * CreateNewDemoAccount and, on true, passes the launching intent to CybezoRedirector before
 * finishing the activity.
 */
package com.cybezo.login.product;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cybezo.CybezoRedirector;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkManager;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.utils.SettingProvider;
import com.cybezo.workbench.message.manager.MessageUnReadManager;

class DemoUserLoginSyncTask extends BaseProcessable {
    final CybezoLoginFragment fragment;

    private String userLogin;

    public DemoUserLoginSyncTask(CybezoLoginFragment fragment, String login) {
        this.fragment = fragment;
        this.userLogin = login;
    }

    @Override
    protected Object process(Bundle data) {
        // The result stays false when the login fails, when no stored contact exists or when any
        // exception is thrown.
        Boolean b = false;
        try {
            boolean login = NetworkManager.getOrCreateInstance(fragment.getActivity()).login(userLogin, null, fragment);
            if (login) {
                UserInfo info = SettingProvider.getContact(fragment.getActivity());
                if (info != null) {
                    // The unread message count is taken from the contact stored by the login.
                    MessageUnReadManager.getInstance().setUnReadCount(info.getUnread_message_count());
                    String lastlogin = SettingProvider.getStoredString(fragment.getActivity(), "login");
                    // If the stored "login" value differs from the new demo user's login, the
                    // demo-user guide setting is set to false.
                    if (!info.getLogin().equals(lastlogin))
                        SettingProvider.setGuidDemoUser(fragment.getActivity(), false);
                    b = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    @Override
    protected void onResult(final Object o) {
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing())
            return;
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The finishing check is repeated here because the activity may start finishing
                // between posting the Runnable and running it.
                if (o != null && !fragment.getActivity().isFinishing() && o instanceof Boolean) {
                    boolean b = (Boolean) o;
                    MessageBoxFactory.dismissLoading(fragment.getSupportFragmentManager());
                    // On false the dialog is already dismissed and the user stays on the login
                    // screen.
                    if (b) {
                        FragmentActivity activity = fragment.getActivity();
                        CybezoRedirector.handleExternalIntent(fragment, activity.getIntent());
                        fragment.getActivity().supportFinishAfterTransition();
                    }
                }
            }
        });
    }
}
