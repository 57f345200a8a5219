/*
 * A background task that asks the server for an unused demo account and, on success, chains a
 * DemoUserLoginSyncTask to log in as that account. process returns the account bundle or null.
 * onResult switches to the UI thread either to keep the loading dialog up and start the login, or
 * to dismiss the dialog.
 */
package com.cybezo.login.product;

import android.os.Bundle;

import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;

class CreateNewDemoAccount extends BaseProcessable {
    final CybezoLoginFragment fragment;

    CreateNewDemoAccount(CybezoLoginFragment testLoginFragment) {
        this.fragment = testLoginFragment;
    }

    @Override
    protected Object process(Bundle data) {
        DataTypes.DemoAccountBundle demoAccountBundle = NetworkManager.getOrCreateInstance(fragment.getActivity()).getUnusedDemoAccount(fragment);
        return demoAccountBundle;
    }

    @Override
    protected void onResult(final Object result) {
        // If the fragment has no activity or the activity is finishing, the task neither touches
        // dialogs nor starts the login.
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing())
            return;
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    DataTypes.DemoAccountBundle bundle = (DataTypes.DemoAccountBundle) result;
                    // The same "creating demo account" loading message stays on screen while the
                    // chained login runs, and DemoUserLoginSyncTask dismisses it.
                    MessageBoxFactory.showLoading(fragment.getSupportFragmentManager(), fragment.getString(R.string.creating_demo_account));
                    TaskBuilder.getInstance().execute(new DemoUserLoginSyncTask(fragment, bundle.user.getLogin()));
                } else {
                    // A null result only closes the loading dialog opened by the fragment's demo
                    // button, so the user stays on this screen.
                    MessageBoxFactory.dismissLoading(fragment.getSupportFragmentManager());
                }
            }
        });
    }
}
