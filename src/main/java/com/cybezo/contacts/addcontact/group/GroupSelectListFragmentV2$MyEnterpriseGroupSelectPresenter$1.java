package com.cybezo.contacts.addcontact.group;

import android.content.Context;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.model.user.Group;

/**
 * Group row delegate that reads and writes selection through the fragment, so the checkbox state
 * survives rebinding.
 */
class GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$1 extends GroupItemDelegate {
    final GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter presenter;

    GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$1(GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter paramMyEnterpriseGroupSelectPresenter, Context paramContext, boolean paramBoolean) {
        super(paramContext, paramBoolean);
        this.presenter = paramMyEnterpriseGroupSelectPresenter;
    }

    @Override
    public void onItemClick(View v, Group item, int position) {
        // A row click opens the group's members. Selection changes only through the checkbox.
        CybezoRedirector.openGroupMembers(this.presenter.fragment.getBaseActivity(), item, false);
    }

    @Override
    public void onItemCheckedChanged(View view, Group item, int position, boolean isSelect) {
        // Records the change in the fragment, which isChecked later reads.
        this.presenter.fragment.setItemSelected(item, isSelect);
    }

    @Override
    protected boolean isChecked(Group item) {
        return this.presenter.fragment.isItemSelected(item);
    }

    @Override
    protected boolean isCheckable(Group item) {
        return this.presenter.fragment.isItemSelectable(item);
    }
}
