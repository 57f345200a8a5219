package com.cybezo.contacts.detail;

import android.content.Context;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.model.user.Contact;

/**
 * Member row delegate in single-select mode (multiSelect false). A tap opens that contact's detail
 * page.
 */
class GroupMemberListActivityV2$GroupMemberPresenter$1 extends ContactItemDelegate {

    final
    GroupMemberListActivityV2$GroupMemberPresenter presenter;

    GroupMemberListActivityV2$GroupMemberPresenter$1(GroupMemberListActivityV2$GroupMemberPresenter presenter, Context context, boolean multiSelect) {
        super(context, multiSelect);
        this.presenter = presenter;
    }

    @Override
    public void onItemClick(View view, Contact selectedUser, int position) {
        // Uses the activity's context to navigate. The 0L argument is passed unchanged.
        CybezoRedirector.openContactDetail(presenter.activity, selectedUser, 0L);
    }

}
