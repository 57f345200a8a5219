/*
 * Reads and writes Contact rows in the CONTACT table through ContactTableBean, using one shared
 * instance per process. The read methods close their cursor in a finally block, so it is released
 * even if row mapping throws. findById, replaceAll and removeByIdQuietly catch any exception and
 * print it, leaving the caller with null, nothing or false. The frequently-used flag is stored as
 * 1 or 0: resetFlags clears it, and getFlagged reads the rows where it is set.
 */
package com.cybezo.orm.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cybezo.model.user.Contact;
import com.cybezo.orm.common.Condition;
import com.cybezo.orm.common.WhereCondition;
import com.cybezo.orm.egeiodao.ContactTableBean;
import com.cybezo.orm.egeiodao.TableProperty.ContactProperties;

import java.util.ArrayList;

public class ContactService extends BaseService{
	private static ContactService instance;

	protected ContactService(Context context) {
		super(context);
	}
	
	public static synchronized ContactService getInstance(Context context){
		if (instance == null) {
			instance = new ContactService(context);
		}
		return instance;
	}
	
	/**
	 * Only the first matching row is read.
	 */
	public Contact getById(long id){
		Cursor c = queryWithConditions("CONTACT", new Condition[]{
				new WhereCondition().equalTo(ContactProperties.id.columnName, Long.valueOf(id))
		});
		
		Contact contact = null;
		try {
			// moveToFirst is false on an empty result, so an unknown id yields null.
			if(c.moveToFirst()){
				contact = ContactTableBean.fromCursor(c);
			}
		} finally {
			c.close();
		}
		return contact;
	}
	
	public ArrayList<Contact> getAll(){
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		Cursor c = query("CONTACT");
		try {
			while(c.moveToNext()){
				contacts.add(ContactTableBean.fromCursor(c));
			}
		} finally {
			c.close();
		}
		return contacts;
	}
	
	public boolean saveContact(Contact contact){
		return insert("CONTACT", ContactTableBean.toContentValues(contact));
	}
	
	/**
	 * The boxed id goes into the condition as given.
	 */
	public boolean deleteById(Long id){
		return delete("CONTACT", new WhereCondition().equalTo(ContactProperties.id.columnName, id));
	}
	
	public boolean saveAll(ArrayList<Contact> contacts){
		ArrayList<ContentValues> contentValues = new ArrayList<ContentValues>();
		for(Contact contact : contacts){
			contentValues.add(ContactTableBean.toContentValues(contact));
		}
		return insertAll("CONTACT", contentValues);
	}
	
	public boolean deleteByIds(Long[] ids){
		return delete("CONTACT", new WhereCondition().inValues(ContactProperties.id.columnName, ids));
	}

	public Contact findById(long userID) {
		Contact result = null;
		try {
			// Any failure while querying also ends in null, so null means either no such contact
			// or an error.
			result = getById(userID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void replaceAll(ArrayList<Contact> contactsIds) {
		// Collects the incoming ids, deletes those rows, then saves the whole list. For contacts
		// with ids 3 and 7, rows 3 and 7 are deleted and rewritten, and other rows are left alone.
		// If the delete throws, the save is skipped because both calls share one try.
		final Long[] ids = new Long[contactsIds.size()];
		int i = 0;
		for (Contact c : contactsIds) {
			ids[i++] = c.getId();
		}
		try {
			deleteByIds(ids);
			saveAll(contactsIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean resetFlags(){
		// Sets the flag to 0 on every row where it is 1; false comes back only when execSql
		// catches an SQLException.
		return execSql("update CONTACT set " + ContactProperties.isFrequentlyUsedUser + 
				" = 0 where " + ContactProperties.isFrequentlyUsedUser + " = 1");
	}
	
	public void clearTable(){
		dbHelper.deleteAll("CONTACT");
	}

	/**
	 * The boolean from deleteById is ignored, so a delete that matches nothing still returns true;
	 * only an exception gives false.
	 */
	public boolean removeByIdQuietly(long id) {
		boolean result = true;
		try {
			deleteById(Long.valueOf(id));
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	public ArrayList<Contact> getFlagged() {
		// The flag column is compared with the integer 1, the same value resetFlags clears.
		WhereCondition condition = new WhereCondition().equalTo(ContactProperties.isFrequentlyUsedUser.columnName, Integer.valueOf(1));
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		Cursor c = queryWithConditions("CONTACT", condition);
		try {
			while (c.moveToNext()) {
				contacts.add(ContactTableBean.fromCursor(c));
			}
		} finally {
			c.close();
		}
		return contacts;
	}
	
	public ArrayList<Contact> getAllContacts() {
		return getAll();
	}
}
