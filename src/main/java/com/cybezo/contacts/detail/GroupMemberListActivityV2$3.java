package com.cybezo.contacts.detail;

import android.view.View;

/**
 * Loading state: hides the list and shows the page container's loading view.
 */
class GroupMemberListActivityV2$3 implements Runnable {

    final
    GroupMemberListActivityV2 activity;

    GroupMemberListActivityV2$3(GroupMemberListActivityV2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.recyclerView.setVisibility(View.GONE);
        this.activity.pageContainer.setIsLoading(true);
    }

}
