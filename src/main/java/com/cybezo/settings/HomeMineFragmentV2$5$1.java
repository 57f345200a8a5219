package com.cybezo.settings;

import com.cybezo.CybezoRedirector;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.model.user.UserInfo;

class HomeMineFragmentV2$5$1 extends HomeMineFragmentV2$GetUserAccountTask {
    final HomeMineFragmentV2$5 listener;

    HomeMineFragmentV2$5$1(HomeMineFragmentV2$5 listener) {
        super(listener.fragment);
        this.listener = listener;
    }

    @Override
    protected void handleUserInfo(UserInfo result) {
        // Saves and refreshes first, then closes the loading dialog and opens the detail page with
        // the fetched user.
        super.handleUserInfo(result);
        MessageBoxFactory.dismissLoading(this.listener.fragment.getSupportFragmentManager());
        CybezoRedirector.openMyUserDetail(this.listener.fragment, result, true);
    }
}
