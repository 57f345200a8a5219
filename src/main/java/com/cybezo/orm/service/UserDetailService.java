/*
 * Caches user details in the USER_DETAIL table and ties them to contacts. removeMissing deletes
 * details whose id is not in a given contact list, and getWithContact reads a detail and updates
 * it from the contact that ContactService finds for the same id. The Safely variants wrap save and
 * removeMissing, are synchronized, and print exceptions instead of throwing them. One shared
 * instance is built lazily by getInstance.
 */
package com.cybezo.orm.service;

import android.content.Context;
import android.database.Cursor;

import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserDetail;
import com.cybezo.orm.common.WhereCondition;
import com.cybezo.orm.egeiodao.TableProperty.UserDetailProperties;
import com.cybezo.orm.egeiodao.UserDetailTableBean;

import java.util.ArrayList;
import java.util.List;

public class UserDetailService
        extends BaseService {

    private static UserDetailService instance = null;

    protected UserDetailService(Context context) {
        super(context);
    }

    public synchronized static UserDetailService getInstance(
            Context context) {
        if (instance == null) {
            instance = new UserDetailService(context);
        }
        return instance;
    }

    /**
     * Only the first matching row is read; the cursor is closed before returning.
     */
    public UserDetail queryById(long id) {
        Cursor cursor = queryWithConditions("USER_DETAIL", new WhereCondition().equalTo(
                UserDetailProperties.id.columnName, id));
        try {
            if (cursor.moveToFirst()) {
                return UserDetailTableBean.fromCursor(cursor);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * Reads every row, and the cursor is closed in the finally block even if conversion throws.
     */
    public ArrayList<UserDetail> getAll() {
        ArrayList<UserDetail> list = new ArrayList<UserDetail>();
        Cursor cursor = query("USER_DETAIL");
        try {
            while (cursor.moveToNext()) {
                list.add(UserDetailTableBean.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public void save(UserDetail detail) {
        insert("USER_DETAIL", UserDetailTableBean.toContentValues(detail));
    }

    /**
     * Example: stored ids 1, 2 and 3 with contacts 2 and 3 leave only id 1 to delete. Returns
     * early when the table is empty; each lookup is a linear contains over the list of contact
     * ids.
     */
    public void removeMissing(List<Contact> contacts) {
        ArrayList<UserDetail> details = getAll();
        if (details == null || details.size() <= 0) {
            return;
        }
        ArrayList<Long> contactsIds = new ArrayList<Long>();
        for (Contact contact : contacts) {
            contactsIds.add(contact.getId());
        }
        ArrayList<Long> idsShouldRemoved = new ArrayList<Long>();
        for (UserDetail detail : details) {
            if (!contactsIds.contains(detail.getId())) {
                idsShouldRemoved.add(detail.getId());
            }
        }
        delete("USER_DETAIL", new WhereCondition().inValues(UserDetailProperties.id.columnName, idsShouldRemoved.toArray()));
    }

    /**
     * An exception from queryById is printed and treated as not found, so null is returned;
     * otherwise the detail is updated from the contact with the same id.
     */
    public UserDetail getWithContact(long id) {
        UserDetail detail = null;
        try {
            detail = queryById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (detail != null) {
            Contact contact = ContactService.getInstance(context).findById(id);
            detail.updateByContact(contact);
            return detail;
        }
        return null;
    }


    public void clear() {
        dbHelper.deleteAll("USER_DETAIL");
    }

    /**
     * Synchronized, and any exception from save is printed rather than thrown.
     */
    public synchronized void saveSafely(UserDetail detail) {
        try {
            save(detail);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized, and any exception from removeMissing is printed rather than thrown.
     */
    public synchronized void removeMissingSafely(List<Contact> contacts) {
        try {
            removeMissing(contacts);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
