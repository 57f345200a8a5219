/*
 * Keeps bookmark entries in the BOOK_MARK_ITEM table. Each entry is identified by its type, stored
 * as the BookMarkType constant's name, and by the bookmarked item's id; the row's own id is a
 * separate column. Reads step a cursor through BookMarkTableBean.fromCursor into a list, and
 * writes convert items with toContentValues before handing them to the base insert helpers. One
 * shared instance per process comes from getInstance.
 */
package com.cybezo.orm.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cybezo.model.Enterprise;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.user.User;
import com.cybezo.orm.common.Condition;
import com.cybezo.orm.common.WhereCondition;
import com.cybezo.orm.egeiodao.BookMarkTableBean;
import com.cybezo.orm.egeiodao.TableProperty.BookMarkProperties;

import java.util.ArrayList;
import java.util.List;

public class BookMarkService extends BaseService{

	private static BookMarkService instance;

	protected BookMarkService(Context context) {
		super(context);
	}

	/**
	 * The first caller's context builds the singleton; contexts passed on later calls are ignored.
	 */
	public static synchronized BookMarkService getInstance(Context context) {
		if (instance == null) {
			instance = new BookMarkService(context);
		}
		return instance;
	}

	public List<BookMarkItem> getAll() {
		Cursor queryResult = query("BOOK_MARK_ITEM");
		List<BookMarkItem> bookMarkItems = new ArrayList<BookMarkItem>();
		// A new cursor sits before the first row, so moveToNext visits every row; an empty table
		// gives an empty list.
		while (queryResult.moveToNext()) {
			bookMarkItems.add(BookMarkTableBean.fromCursor(queryResult));
		}
		closeCursor(queryResult);
		return bookMarkItems;
	}

	public List<BookMarkItem> getByType(BookMarkType bookMarkType) {
		// The filter compares the item-type column with the enum name, for example
		// BookMarkType.user is matched as "user".
		Cursor queryResult = queryWithConditions(
				"BOOK_MARK_ITEM",
				new Condition[] { new WhereCondition().equalTo(
						BookMarkProperties.itemType.columnName,
						bookMarkType.name()) });
		List<BookMarkItem> bookMarkItems = new ArrayList<BookMarkItem>();
		while (queryResult.moveToNext()) {
			bookMarkItems.add(BookMarkTableBean.fromCursor(queryResult));
		}
		closeCursor(queryResult);
		return bookMarkItems;
	}

	/**
	 * The id here is the bookmarked item's id, not the row id that removeItem uses; the type and
	 * item-id tests are chained on one condition.
	 */
	public void removeByTypeAndId(long id, BookMarkType bookMarkType) {
		delete("BOOK_MARK_ITEM",
				new WhereCondition().equalTo(BookMarkProperties.itemType.columnName,
						bookMarkType.name()).equalTo(BookMarkProperties.itemId.columnName,
						Long.valueOf(id)));
	}

	public void saveItem(BookMarkItem bookMarkItem) {
		// The boolean from insert is dropped, so a failed write is not reported to the caller.
		insert("BOOK_MARK_ITEM",
				BookMarkTableBean.toContentValues(bookMarkItem));

	}

	public void saveItems(List<BookMarkItem> bookMarkItems) {
		List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
		for (BookMarkItem item : bookMarkItems) {
			contentValuesList.add(BookMarkTableBean.toContentValues(item));
		}
		// The result of insertAll is dropped; an empty input list is still passed to the helper.
		insertAll("BOOK_MARK_ITEM", contentValuesList);
	}

	/**
	 * Builds the full matching list only to test it for emptiness: true when at least one
	 * enterprise-type row has this enterprise's id.
	 */
	public boolean containsEnterprise(Enterprise enterprise) {
		Cursor c = queryWithConditions(
				"BOOK_MARK_ITEM",
				new Condition[] { new WhereCondition().equalTo(
						BookMarkProperties.itemType.columnName,
						BookMarkType.enterprise.name()).equalTo(
						BookMarkProperties.itemId.columnName,
						Long.valueOf(enterprise.id)) });
		List<BookMarkItem> bookMarkItems = new ArrayList<BookMarkItem>();
		while (c.moveToNext()) {
			bookMarkItems.add(BookMarkTableBean.fromCursor(c));
		}
		closeCursor(c);
		return !bookMarkItems.isEmpty();
	}
	
	/**
	 * Same check as containsEnterprise, but with the user type and user.getId().
	 */
	public boolean containsUser(User user){
		Cursor c = queryWithConditions(
				"BOOK_MARK_ITEM",
				new Condition[] { new WhereCondition().equalTo(
						BookMarkProperties.itemType.columnName,
						BookMarkType.user.name()).equalTo(
								BookMarkProperties.itemId.columnName,
								Long.valueOf(user.getId())) });
		List<BookMarkItem> bookMarkItems = new ArrayList<BookMarkItem>();
		while (c.moveToNext()) {
			bookMarkItems.add(BookMarkTableBean.fromCursor(c));
		}
		closeCursor(c);
		return !bookMarkItems.isEmpty();
	}

	public void clearTable() {
		// Goes straight to the helper; there is no base wrapper for clearing a table.
		dbHelper.deleteAll("BOOK_MARK_ITEM");
	}

	/**
	 * Matches on the row id column, not on the item id.
	 */
	public void removeItem(BookMarkItem markItem) {
		delete("BOOK_MARK_ITEM",
				new WhereCondition().equalTo(BookMarkProperties.id.columnName,
						Long.valueOf(markItem.getId())));
	}

	public void removeByType(BookMarkType bookMarkType) {
		delete("BOOK_MARK_ITEM",
				new WhereCondition().equalTo(BookMarkProperties.itemType.columnName,
						bookMarkType.name()));
	}

	/**
	 * Runs a full getByType query and returns true when at least one row of that type exists.
	 */
	public boolean hasItemsOfType(BookMarkType type) {
		List<BookMarkItem> recentUserItems = getByType(type);
		return recentUserItems != null && !recentUserItems.isEmpty();
	}
}
