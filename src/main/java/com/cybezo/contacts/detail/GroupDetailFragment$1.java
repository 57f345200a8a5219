package com.cybezo.contacts.detail;

import android.view.View;

import com.cybezo.CybezoRedirector;

/**
 * Header click handler that opens the group's member list.
 */
class GroupDetailFragment$1 implements View.OnClickListener {

    final
    GroupDetailFragment fragment;

    GroupDetailFragment$1(GroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // isFromCollab is read at click time, so it reflects the value parsed in onCreate.
        CybezoRedirector.openGroupMembers(fragment.getActivity(), fragment.group, fragment.isFromCollab);
    }

}
