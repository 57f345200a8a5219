/*
 * Extends the contact search so that every contact, department and group row also carries a check
 * state. The row's check change, checked state and enabled state are all routed to SelectManager,
 * with this fragment instance passed as the scope. Tapping a row still opens the same contact,
 * department-list or group-members screen as the plain search. The keyword search, paging and
 * empty handling come unchanged from ContactSearchFragment.
 */
package com.cybezo.search.contact;

import android.content.Context;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.contacts.addcontact.group.GroupItemDelegate;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.contacts.delegate.DepartmentItemDelegate;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.search.BaseSearchableAdapter;

import java.io.Serializable;

public class SelectableContactSearchFragment extends ContactSearchFragment {
    @Override
    protected void initAdapter(BaseSearchableAdapter adapter) {
        Context context = getContext();
        // Passing true to the delegate constructor switches on check handling, which the overrides
        // below feed from SelectManager.
        adapter.addDelegate(new ContactItemDelegate(context, true) {
            @Override
            public void onItemClick(View v, Contact item, int position) {
                CybezoRedirector.openContactManager(SelectableContactSearchFragment.this, item);
            }

            @Override
            public void onItemCheckedChanged(View v, Contact item, int position, boolean checked) {
                // Stores the row's new check state in SelectManager, scoped to this fragment.
                setItemSelected(item, checked);
            }

            @Override
            protected boolean isContactChecked(Contact item) {
                return isItemSelected(item);
            }

            // Enabled state comes from toggleSelection, which only queries SelectManager.isEnabled
            // and changes nothing.
            @Override
            protected boolean isContactEnabled(Contact item) {
                return toggleSelection(item);
            }

        });
        // Same wiring as for contacts, through the department delegate's own hook names.
        adapter.addDelegate(new DepartmentItemDelegate(context, true) {
            @Override
            public void onItemClick(View v, Department item, int position) {
                CybezoRedirector.openDepartmentList(getBaseActivity(), item, false);
            }

            @Override
            public void onItemCheckedChanged(View v, Department item, int position, boolean checked) {
                setItemSelected(item, checked);
            }

            @Override
            protected boolean isDepartmentChecked(Department item) {
                return isItemSelected(item);
            }

            @Override
            protected boolean isDepartmentEnabled(Department item) {
                return toggleSelection(item);
            }
        });
        // The group delegate uses isChecked and isCheckable where the others use per-type names,
        // but they map to the same helpers.
        adapter.addDelegate(new GroupItemDelegate(context, true) {
            @Override
            public void onItemClick(View v, Group item, int position) {
                CybezoRedirector.openGroupMembers(getBaseActivity(), item, false);
            }


            @Override
            public void onItemCheckedChanged(View v, Group item, int position, boolean checked) {
                setItemSelected(item, checked);
            }

            @Override
            protected boolean isChecked(Group item) {
                return isItemSelected(item);
            }

            @Override
            protected boolean isCheckable(Group item) {
                return toggleSelection(item);
            }
        });
    }

    /**
     * Every delegate routes its selection calls through these three helpers, so changing the scope
     * passed here changes it for all three kinds.
     */
    public void setItemSelected(Serializable node, boolean selected) {
        SelectManager.setSelected(this, node, selected);
    }

    public boolean isItemSelected(Serializable node) {
        return SelectManager.isSelected(this, node);
    }

    /**
     * Returns whether SelectManager reports the item as enabled, and so whether its row can be
     * checked.
     */
    public boolean toggleSelection(Serializable node) {
        return SelectManager.isEnabled(this, node);
    }
}
