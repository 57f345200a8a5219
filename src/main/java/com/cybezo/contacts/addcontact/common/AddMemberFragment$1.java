package com.cybezo.contacts.addcontact.common;

import adapterdelegates.ItemClickListener;

import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;

/**
 * Opens the detail page that matches the user's type. Other types are ignored.
 */
class AddMemberFragment$1 implements ItemClickListener<User> {
    final AddMemberFragment fragment;

    AddMemberFragment$1(AddMemberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, User user, int position) {
        if (user instanceof Contact) {
            CybezoRedirector.openUserDetail(fragment.activity, user);
        } else if (user instanceof Department) {
            CybezoRedirector.openDepartmentList(fragment.activity, (Department) user, false);
        } else if (user instanceof Group) {
            CybezoRedirector.openGroupMembers(fragment.activity, (Group) user, false);
        }
    }
}
