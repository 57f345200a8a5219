/*
 * Supplies the full contact list to the shared home contacts page, with no section title or
 * footer, and keeps a running contact total. The cached path reads every stored contact. The
 * network path fetches all contacts, replaces the stored copy, drops user details of people no
 * longer present, and returns the list sorted.
 */
package com.cybezo.contacts;

import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.network.NetworkManager;
import com.cybezo.orm.service.ContactService;
import com.cybezo.orm.service.UserDetailService;

import java.util.ArrayList;

public class HomeContactCommonFragment extends HomeContactBaseFragment {
    /**
     * Set by the last load and lowered by one on each removal. After a network load it holds the
     * server's reported count, which need not equal the list length.
     */
    private int totalCount;

    @Override
    protected void removeContact(Contact contact) {
        totalCount--;
        super.removeContact(contact);
    }

    @Override
    protected String getSectionTitle() {
        return null;
    }

    @Override
    protected String getFooterText() {
        return null;
    }


    @Override
    protected ArrayList<Contact> loadCachedContacts() {
        ArrayList<Contact> contacts = ContactService.getInstance(getActivity()).getAllContacts();
        if (contacts != null && contacts.size() > 0) {
            totalCount = contacts.size();
            return sortContacts(contacts);
        }
        // An empty or missing cache gives a zero total and null, not an empty list.
        totalCount = 0;
        return null;
    }

    @Override
    protected ArrayList<Contact> loadNetworkContacts() {
        DataTypes.ContactsItemBundle bundle = NetworkManager.getOrCreateInstance(getActivity()).getAllContacts(false, this);
        if (bundle != null) {
            totalCount = bundle.contacts_count;
            // Without a contact list, storage is left as it is, but the total still takes the
            // server count and null is passed to sortContacts.
            if (bundle.contacts != null) {
                ContactService.getInstance(activity).replaceAll(bundle.contacts);
                UserDetailService.getInstance(getActivity()).removeMissingSafely(bundle.contacts);
            }
            return sortContacts(bundle.contacts);
        }
        return null;
    }
}
