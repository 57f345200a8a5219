package com.cybezo.contacts.addcontact.colleague;

import android.content.Context;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.model.user.Contact;

/**
 * Contact rows with checkboxes. Checked and enabled state are read from the fragment's selection,
 * so they always match what is selected.
 */
class AtColleagueSelectListFragment$AtColleaguePresenter$2 extends ContactItemDelegate {
    final AtColleagueSelectListFragment$AtColleaguePresenter presenter;

    AtColleagueSelectListFragment$AtColleaguePresenter$2(AtColleagueSelectListFragment$AtColleaguePresenter presenter, Context context, boolean checkable) {
        super(context, checkable);
        this.presenter = presenter;
    }

    @Override
    protected boolean isContactChecked(Contact contact) {
        return presenter.fragment.isItemSelected(contact);
    }

    @Override
    protected boolean isContactEnabled(Contact contact) {
        return presenter.fragment.isItemSelectable(contact);
    }

    @Override
    public void onItemClick(View view, Contact contact, int position) {
        // Tapping the row itself opens the contact's details and does not toggle the selection.
        // Only the checkbox changes the selection.
        CybezoRedirector.openContactDetail(presenter.fragment.getActivity(), contact, 0L);
    }

    @Override
    public void onItemCheckedChanged(View view, Contact contact, int position, boolean isSelected) {
        // Checkbox changes go straight into the fragment's selection.
        presenter.fragment.setItemSelected(contact, isSelected);
    }
}
