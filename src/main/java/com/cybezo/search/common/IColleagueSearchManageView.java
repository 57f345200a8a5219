package com.cybezo.search.common;

import com.cybezo.search.contact.ContactType;

/**
 * Implemented by the pages hosting colleague lists and pickers: opens the contact search for one
 * kind of entry.
 */
public interface IColleagueSearchManageView {

    /**
     * type chooses which kind of entry the search lists.
     */
    void openContactSearch(ContactType type);
}
