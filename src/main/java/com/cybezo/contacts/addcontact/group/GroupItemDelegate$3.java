package com.cybezo.contacts.addcontact.group;

import android.view.View;

/**
 * Set only on rows of a non-selectable delegate.
 */
class GroupItemDelegate$3 implements View.OnClickListener {
    final GroupItemDelegate delegate;

    GroupItemDelegate$3(GroupItemDelegate paramGroupItemDelegate) {
        this.delegate = paramGroupItemDelegate;
    }

    // Consumes clicks on non-selectable items without doing anything
    @Override
    public void onClick(View paramView) {
    }
}
