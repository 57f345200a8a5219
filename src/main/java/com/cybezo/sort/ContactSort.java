/*
 * Sorts contacts: for an ascending name sort it compares full-name pinyin first, then falls back
 * to the base ordering by getName under the configured type and order.
 */
package com.cybezo.sort;

import android.text.TextUtils;

import com.cybezo.model.user.Contact;

public class ContactSort extends Sort<Contact> {

    public ContactSort(Type type, Order order) {
        super(type, order);
    }

    @Override
    protected int compare(Contact o1, Contact o2) {
        int res = 0;
        // Contacts without pinyin come before those with it, and two with pinyin compare through
        // compareStrings. If neither has pinyin, or under any other type or order, super.compare
        // decides.
        if (Type.name.equals(type) && Order.asc.equals(order) && o1 != null && o2 != null) {
            if (TextUtils.isEmpty(o1.getFull_name_pinyin()) && !TextUtils.isEmpty(o2.getFull_name_pinyin())) {
                res = -1;
            } else if (!TextUtils.isEmpty(o1.getFull_name_pinyin()) && TextUtils.isEmpty(o2.getFull_name_pinyin())) {
                res = 1;
            } else if (!TextUtils.isEmpty(o1.getFull_name_pinyin()) && !TextUtils.isEmpty(o2.getFull_name_pinyin())) {
                res = compareStrings(o1.getFull_name_pinyin(), o2.getFull_name_pinyin());
            }
        }
        return res == 0 ? super.compare(o1, o2) : res;
    }

    @Override
    protected String getName(Contact object) {
        return object.getName();
    }
}
