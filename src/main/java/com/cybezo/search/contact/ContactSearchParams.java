/*
 * Holds which result kinds a contact search returns, plus an optional file or review scope and a
 * selection-mode flag. The object travels inside fragment arguments, so its fields must stay
 * serializable. The setters return this so calls can be chained.
 */
package com.cybezo.search.contact;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactSearchParams implements Serializable {
    /**
     * The constructor seeds this list with contact alone; both buildByType methods replace the
     * whole list.
     */
    private ArrayList<ContactType> contactTypes = new ArrayList<>();
    private boolean selectable;
    private long fileId;
    private long reviewId;

    public ContactSearchParams() {
        contactTypes.add(ContactType.contact);
    }

    /**
     * Each comma-separated token must match an enum constant name exactly, or valueOf throws
     * IllegalArgumentException. Tokens are not trimmed, so "contact, group" fails on " group".
     * Duplicates are kept but harmless, since only contains is used.
     */
    public static ContactSearchParams buildByType(String typeEnumsString) {
        ContactSearchParams searchParams = new ContactSearchParams();
        String[] typeEnums = typeEnumsString.split(",");
        ArrayList<ContactType> contactTypes = new ArrayList<>();
        for (String typeEnum : typeEnums) {
            contactTypes.add(ContactType.valueOf(typeEnum));
        }
        searchParams.contactTypes = contactTypes;
        return searchParams;
    }

    /**
     * Passing no types gives an empty list, so all three contain checks return false and every
     * result kind is filtered out.
     */
    public static ContactSearchParams buildByType(ContactType... types) {
        ContactSearchParams searchParams = new ContactSearchParams();
        ArrayList<ContactType> contactTypes = new ArrayList<>();
        for (ContactType type : types) {
            contactTypes.add(type);
        }
        searchParams.contactTypes = contactTypes;
        return searchParams;
    }

    public boolean contaGroup() {
        return contactTypes.contains(ContactType.group);

    }

    public boolean containContact() {
        return contactTypes.contains(ContactType.contact);
    }

    public boolean containDepartment() {
        return contactTypes.contains(ContactType.department);
    }

    /**
     * 0 unless setFileId is called, which the search treats as no file scope.
     */
    public long getFileId() {
        return fileId;
    }

    public long getReviewId() {
        return reviewId;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public ContactSearchParams setFileId(long fileId) {
        this.fileId = fileId;
        return this;
    }

    public ContactSearchParams setReviewId(long reviewId) {
        this.reviewId = reviewId;
        return this;
    }

    public ContactSearchParams setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }
}
