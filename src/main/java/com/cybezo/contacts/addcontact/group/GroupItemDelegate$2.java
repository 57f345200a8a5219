package com.cybezo.contacts.addcontact.group;

import android.view.View;

import com.cybezo.model.user.Group;

/**
 * Forwards a row click to the delegate with the group and position from bind time.
 */
class GroupItemDelegate$2 implements View.OnClickListener {
    final GroupItemDelegate delegate;
    final Group group;
    final int position;

    GroupItemDelegate$2(GroupItemDelegate paramGroupItemDelegate, Group paramGroup, int paramInt) {
        this.delegate = paramGroupItemDelegate;
        this.group = paramGroup;
        this.position = paramInt;
    }

    @Override
    public void onClick(View paramView) {
        this.delegate.onItemClick(paramView, this.group, this.position);
    }
}
