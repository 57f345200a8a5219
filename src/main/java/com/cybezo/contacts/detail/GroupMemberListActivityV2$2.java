package com.cybezo.contacts.detail;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh reloads the members. The spinner is stopped by hideLoading once showItems
 * runs.
 */
class GroupMemberListActivityV2$2 implements SwipeRefreshLayout.OnRefreshListener {

    final
    GroupMemberListActivityV2 activity;

    GroupMemberListActivityV2$2(GroupMemberListActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        this.activity.presenter.refresh();
    }

}
