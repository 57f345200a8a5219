package com.cybezo.contacts.addcontact.group;

import android.widget.CompoundButton;

import com.cybezo.model.user.Group;

/**
 * Forwards a checkbox change to the delegate, together with the group and position captured when
 * the row was bound.
 */
class GroupItemDelegate$1 implements CompoundButton.OnCheckedChangeListener {
    final GroupItemDelegate delegate;
    final Group group;
    final int position;

    GroupItemDelegate$1(GroupItemDelegate paramGroupItemDelegate, Group paramGroup, int paramInt) {
        this.delegate = paramGroupItemDelegate;
        this.group = paramGroup;
        this.position = paramInt;
    }

    @Override
    public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        this.delegate.onItemCheckedChanged(paramCompoundButton, this.group, this.position, paramBoolean);
    }
}
