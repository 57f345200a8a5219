/*
 * The root page of colleague selection. It uses the same SelectManager-backed checkbox, contact
 * and department wiring as the plain list. Common rows send the user to department or group
 * selection, and a search row opens contact search. onCreate casts the host activity to both the
 * selection view and the search view. The listeners in createAdapter call through those fields, so
 * they only work once onCreate has run.
 */
package com.cybezo.contacts.addcontact.colleague;

import android.os.Bundle;
import android.view.View;

import adapterdelegates.ItemCheckedChangeListener;
import adapterdelegates.ItemClickListener;

import com.cybezo.CybezoRedirector;
import com.cybezo.FragmentRedirector;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.department.adapter.DepartmentChildrenAndMembersAdapter;
import com.cybezo.department.adapter.DepartmentChildrenAndMembersRootSelectAdapter;
import com.cybezo.department.organization.DepartmentMemberListFragment;
import com.cybezo.folderlist.adapters.element.CommonElement;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.pousheng.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactType;

public class AllColleagueSelectRootListFragment extends DepartmentMemberListFragment {
    /**
     * Set in onCreate from the host activity and null before that. It is used by the common-row
     * listener to switch between selection modes.
     */
    IColleagueSelectManageView manageView;
    /**
     * Also taken from the host activity in onCreate. It is used only by the search row.
     */
    IColleagueSearchManageView searchView;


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
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement both interfaces. If it doesn't, one of these casts
        // throws ClassCastException while the fragment is being created.
        manageView = (IColleagueSelectManageView) getActivity();
        searchView = (IColleagueSearchManageView) getActivity();
    }

    @Override
    protected DepartmentChildrenAndMembersAdapter createAdapter() {
        DepartmentChildrenAndMembersRootSelectAdapter adapter = new DepartmentChildrenAndMembersRootSelectAdapter(getActivity()) {
            @Override
            protected boolean isContactEnabled(Contact contact) {
                return isContactSelected(contact);
            }

            @Override
            protected boolean isContactChecked(Contact contact) {
                return canSelectContact(contact);
            }
        };
        adapter.setCheckedChangeListener(new ItemCheckedChangeListener<Contact>() {
            @Override
            public void onItemCheckedChanged(View view, Contact contact, int position, boolean isChecked) {
                setContactSelected(contact, isChecked);
            }
        });
        adapter.setContactClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact contact, int position) {
                CybezoRedirector.openContactDetail(getActivity(), contact, -1L);
            }
        });
        adapter.setDepartmentClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department department, int position) {
                FragmentRedirector.openDepartmentMembers(AllColleagueSelectRootListFragment.this, department);
            }
        });
        adapter.setCommonElementClickListener(new ItemClickListener<CommonElement>() {
            @Override
            public void onItemClick(View view, CommonElement element, int position) {
                // Common rows are told apart only by comparing their title with localized strings.
                // A row titled with select_department calls showDepartmentSelection, one titled
                // with select_group calls showGroupSelection, and any other title does nothing.
                if (getString(R.string.select_department).equals(element.title)) {
                    manageView.showDepartmentSelection();
                } else if (getString(R.string.select_group).equals(element.title)) {
                    manageView.showGroupSelection();
                }
            }
        });

        SearchElementDelegate delegate = new SearchElementDelegate(getContext());
        delegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement element, int position) {
                // Goes through the searchView field taken in onCreate rather than
                // getSearchManageView, so a tap here depends on the host cast having worked.
                searchView.openContactSearch(ContactType.contact);
            }
        });
        // The search delegate is added after the listeners, next to the adapter's own row types.
        adapter.addDelegate(delegate);

        return adapter;
    }

}
