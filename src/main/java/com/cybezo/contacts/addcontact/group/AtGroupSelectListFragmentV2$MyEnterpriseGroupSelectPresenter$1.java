package com.cybezo.contacts.addcontact.group;

import android.content.Context;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.model.user.Group;

/**
 * Group row delegate that keeps all selection state in the fragment, so checkboxes survive
 * rebinding.
 */
class AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$1 extends GroupItemDelegate {
    final AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter presenter;

    AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$1(AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter paramMyEnterpriseGroupSelectPresenter, Context paramContext, boolean paramBoolean) {
        super(paramContext, paramBoolean);
        this.presenter = paramMyEnterpriseGroupSelectPresenter;
    }

    @Override
    public void onItemClick(View v, Group item, int position) {
        // A row click opens the group's members instead of toggling selection.
        CybezoRedirector.openGroupMembers(this.presenter.fragment.getBaseActivity(), item, false);
    }

    @Override
    public void onItemCheckedChanged(View view, Group item, int position, boolean isSelect) {
        // Stores the checkbox change in the fragment. isChecked reads it back on the next bind.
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
