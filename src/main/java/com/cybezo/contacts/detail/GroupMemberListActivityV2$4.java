package com.cybezo.contacts.detail;

import android.view.View;

/**
 * Reverses the loading state. It also finishes the pull-to-refresh, which may not be active.
 */
class GroupMemberListActivityV2$4 implements Runnable {

    final
    GroupMemberListActivityV2 activity;

    GroupMemberListActivityV2$4(GroupMemberListActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.recyclerView.setVisibility(View.VISIBLE);
        this.activity.pageContainer.setIsLoading(false);
        this.activity.refreshLayout.finishRefresh();
    }

}
