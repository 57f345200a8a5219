/*
 * Turns the member rows into checkable rows. It swaps in a member delegate built with true. Check
 * changes go to checkedChangeListener, and the delegate's per-contact check and selectable state
 * come from two abstract methods that concrete subclasses supply.
 */
package com.cybezo.department.adapter;

import adapterdelegates.ItemCheckedChangeListener;

import android.content.Context;
import android.view.View;

import com.cybezo.department.delegate.DepartmentMemberItemDelegate;
import com.cybezo.model.user.Contact;
import com.cybezo.utils.SettingProvider;

public abstract class DepartmentChildrenAndMembersSelectAdapter extends DepartmentChildrenAndMembersAdapter {
    ItemCheckedChangeListener<Contact> checkedChangeListener;

    public DepartmentChildrenAndMembersSelectAdapter(Context context) {
        super(context);
    }

    public void setCheckedChangeListener(ItemCheckedChangeListener<Contact> listener) {
        checkedChangeListener = listener;
    }

    @Override
    protected DepartmentMemberItemDelegate createMemberDelegate(Context context) {
        return new DepartmentMemberItemDelegate(context, SettingProvider.getContact(context), true) {
            @Override
            public void onItemClick(View v, Contact obj, int position) {
                if (contactClickListener != null) {
                    contactClickListener.onItemClick(v, obj, position);
                }
            }

            @Override
            public void onItemCheckedChanged(View v, Contact obj, int position, boolean isChecked) {
                if (checkedChangeListener != null) {
                    checkedChangeListener.onItemCheckedChanged(v, obj, position, isChecked);
                }
            }

            // The delegate's isChecked answer comes from isContactEnabled, and isSelectable comes
            // from isContactChecked.
            @Override
            protected boolean isChecked(Contact contact) {
                return isContactEnabled(contact);
            }

            @Override
            protected boolean isSelectable(Contact contact) {
                return isContactChecked(contact);
            }
        };
    }

    /**
     * Each contact row asks these through the delegate overrides above, so results should reflect
     * current selection state whenever the rows are bound again.
     */
    protected abstract boolean isContactChecked(Contact contact);

    protected abstract boolean isContactEnabled(Contact contact);

}
