package com.cybezo.search.contact;

/**
 * Kinds of entries a contact search covers; the names travel as strings ("contact,group") in
 * ContactSearchParams.buildByType.
 */
public enum ContactType {
    /**
     * The names are sent as strings; renaming a constant changes what is sent.
     */
    contact,
    department,
    group
}
