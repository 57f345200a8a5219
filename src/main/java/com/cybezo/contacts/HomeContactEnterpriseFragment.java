/*
 * Supplies the marked contacts to the shared home contacts page, with a section title and a footer
 * tip. The cached path reads flagged contacts from storage. The network path, on a successful
 * response only, resets every stored flag, saves the returned users, and returns them sorted.
 */
package com.cybezo.contacts;

import android.content.Context;

import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.network.NetworkManager;
import com.cybezo.orm.service.ContactService;
import com.cybezo.pousheng.R;

import java.util.ArrayList;

public class HomeContactEnterpriseFragment extends HomeContactBaseFragment {
    @Override
    protected String getSectionTitle() {
        return activity.getString(R.string.my_favorite);
    }

    @Override
    protected String getFooterText() {
        return activity.getString(R.string.home_contact_marked_tip);
    }

    @Override
    protected ArrayList<Contact> loadCachedContacts() {
        return sortContacts(ContactService.getInstance(activity).getFlagged());
    }

    @Override
    protected ArrayList<Contact> loadNetworkContacts() {
        DataTypes.UserMarkedListResponse response = NetworkManager.getOrCreateInstance((Context) activity).getBookmarkedUsers(this);
        if (response != null && response.success) {
            ContactService service = ContactService.getInstance(activity);
            // The reset runs only after a successful response, so a failed or unsuccessful request
            // leaves the stored flags unchanged.
            service.resetFlags();
            service.saveAll(response.users);
            return sortContacts(response.users);
        }
        return null;
    }
}
