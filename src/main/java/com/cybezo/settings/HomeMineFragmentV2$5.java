package com.cybezo.settings;

import android.os.Bundle;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.model.user.UserInfo;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;

class HomeMineFragmentV2$5 implements View.OnClickListener {
    final HomeMineFragmentV2 fragment;

    HomeMineFragmentV2$5(HomeMineFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A stored contact opens the detail page right away, so the network fetch runs only when
        // none is saved.
        UserInfo userSpace = SettingProvider.getContact(this.fragment.getActivity());
        if (userSpace != null) {
            CybezoRedirector.openMyUserDetail(this.fragment, userSpace, true);
        } else if (SystemHelper.isNetworkAvailable(this.fragment.getActivity()) && !MessageBoxFactory.isLoadingShown(this.fragment.getSupportFragmentManager())) {
            MessageBoxFactory.showLoading(this.fragment.getChildFragmentManager(), this.fragment.getString(R.string.getting_user_info));
            TaskBuilder.getInstance().execute(new HomeMineFragmentV2$5$1(this), new Bundle());
        } else {
            // With no network or a fetch in progress, opens the detail page with whatever contact
            // is stored now.
            CybezoRedirector.openMyUserDetail(this.fragment, SettingProvider.getContact(this.fragment.getActivity()), true);
        }
    }
}
