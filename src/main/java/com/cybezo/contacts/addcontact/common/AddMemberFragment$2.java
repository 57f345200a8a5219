package com.cybezo.contacts.addcontact.common;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.model.user.User;

/**
 * Removes the tapped user from both lists, then redraws the grid and notifies the container.
 */
class AddMemberFragment$2 implements ItemClickListener<User> {
    final AddMemberFragment fragment;

    AddMemberFragment$2(AddMemberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, User user, int position) {
        fragment.selectedUsers.remove(user);
        fragment.originalUsers.remove(user);
        fragment.refreshItems();
        fragment.container.onMembersChanged();
    }
}
