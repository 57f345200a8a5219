/*
 * A selectable list of one department's sub-departments and members, used to pick colleagues. The
 * checked state of each contact is kept in SelectManager under this fragment, not in the adapter.
 * createAdapter builds a select adapter whose checkbox changes write into that store. Tapping a
 * contact opens its detail page, tapping a department pushes that department's members, and a
 * search row opens contact search through the search manage view. The current user is left out of
 * the list.
 */
package com.cybezo.contacts.addcontact.colleague;

import android.app.Activity;
import android.view.View;

import adapterdelegates.ItemCheckedChangeListener;
import adapterdelegates.ItemClickListener;

import com.cybezo.CybezoRedirector;
import com.cybezo.FragmentRedirector;
import com.cybezo.department.adapter.DepartmentChildrenAndMembersAdapter;
import com.cybezo.department.adapter.DepartmentChildrenAndMembersSelectAdapter;
import com.cybezo.department.organization.DepartmentMemberListFragment;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.search.contact.ContactType;

public class AllColleagueSelectListFragment extends DepartmentMemberListFragment {
    /**
     * Writes the contact's checked state into SelectManager with this fragment as the key, so
     * every read below goes through the same store.
     */
    public void setContactSelected(Contact contact, boolean selected) {
        SelectManager.setSelected(this, contact, selected);
    }

    public boolean isContactSelected(Contact contact) {
        return SelectManager.isSelected(this, contact);
    }

    public boolean canSelectContact(Contact contact) {
        return SelectManager.isEnabled(this, contact);
    }

    @Override
    protected boolean isCurrentUserExcluded() {
        // Returning true asks the base member list to leave the signed-in user out, so that person
        // never shows up as a pickable row.
        return true;
    }


    @Override
    protected DepartmentChildrenAndMembersAdapter createAdapter() {
        DepartmentChildrenAndMembersSelectAdapter adapter = new DepartmentChildrenAndMembersSelectAdapter(getActivity()) {
            @Override
            protected boolean isContactEnabled(Contact contact) {
                return isContactSelected(contact);
            }

            @Override
            protected boolean isContactChecked(Contact contact) {
                return canSelectContact(contact);
            }
        };

        // Adds an extra row type to the adapter for search. A tap on it opens the contact search
        // screen instead of filtering this list in place.
        SearchElementDelegate delegate = new SearchElementDelegate(getContext());
        delegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement element, int position) {
                getSearchManageView().openContactSearch(ContactType.contact);
            }
        });
        adapter.addDelegate(delegate);
        // Checkbox toggles go straight into SelectManager, so the store keeps the selection when
        // the adapter rebuilds its rows.
        adapter.setCheckedChangeListener(new ItemCheckedChangeListener<Contact>() {
            @Override
            public void onItemCheckedChanged(View view, Contact contact, int position, boolean isChecked) {
                setContactSelected(contact, isChecked);
            }
        });
        adapter.setContactClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact contact, int position) {
                // A tap on the row body, not its checkbox, opens the contact's detail page and
                // leaves the selection as it was.
                CybezoRedirector.openContactDetail(getActivity(), contact, -1L);
            }
        });
        adapter.setDepartmentClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department department, int position) {
                // Drilling into a department pushes its member list, with this fragment passed as
                // the source.
                FragmentRedirector.openDepartmentMembers(AllColleagueSelectListFragment.this, department);
            }
        });
        return adapter;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

}
