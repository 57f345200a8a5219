package com.cybezo.collab;

import android.view.View;

import com.cybezo.common.MenuItemBeen;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.TaskBuilder;

/**
 * Save choice in the unsaved-change prompt, which runs the same update as the save button.
 */
class CollaberRolesInfoActivity$5 implements MenuItemClickListener {
    final CollaberRolesInfoActivity activity;

    CollaberRolesInfoActivity$5(CollaberRolesInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(MenuItemBeen menu, View view, int position) {
        // Skips the update while a loading dialog shows, so the request is not sent twice.
        if (!MessageBoxFactory.isLoadingShown(activity.getSupportFragmentManager())) {
            MessageBoxFactory.showLoading(activity.getSupportFragmentManager(), activity.getString(R.string.updating_collaber_level));
            TaskBuilder.getInstance().execute(new CollaberRolesInfoActivity$EditCollaberTask(activity));
        }
    }
}
