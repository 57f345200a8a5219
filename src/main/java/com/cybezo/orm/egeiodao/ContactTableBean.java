/*
 * Converts a Contact to ContentValues for a write and back from a Cursor row on a read, column by
 * column and with no nested JSON. The four flags (active, group, phone public, frequently used)
 * are stored as 1 or 0. They read back as true only when the column holds exactly 1. getProperties
 * gives the seventeen columns in the order whose ordinals fromCursor reads by, and getTableName
 * names the table.
 */
package com.cybezo.orm.egeiodao;

import android.content.ContentValues;
import android.database.Cursor;

import com.cybezo.model.user.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps Contact rows to and from the "CONTACT" table using TableProperty.ContactProperties.
 */
public class ContactTableBean extends BaseTableBean {

    /**
     * Keys each value by column name, so the result does not depend on column order. All seventeen
     * columns are filled on every call.
     */
    public static ContentValues toContentValues(Contact contact) {
        ContentValues values = new ContentValues();
        values.put(TableProperty.ContactProperties.id.columnName, contact.getId());
        values.put(TableProperty.ContactProperties.name.columnName, contact.getName());
        values.put(TableProperty.ContactProperties.login.columnName, contact.getLogin());
        values.put(TableProperty.ContactProperties.phone.columnName, contact.getPhone());
        values.put(TableProperty.ContactProperties.spaceTotal.columnName, contact.getSpace_total());
        values.put(TableProperty.ContactProperties.spaceUsed.columnName, contact.getSpace_used());
        values.put(TableProperty.ContactProperties.profilePicKey.columnName, contact.getProfile_pic_key());
        values.put(TableProperty.ContactProperties.companyName.columnName, contact.getCompany_name());
        // Boolean flags become integers, with true as 1 and false as 0, which are the values
        // fromCursor turns back into true and false.
        values.put(TableProperty.ContactProperties.isActive.columnName, contact.is_active() ? 1 : 0);
        values.put(TableProperty.ContactProperties.currentUserType.columnName, contact.getCurrent_user_type());
        values.put(TableProperty.ContactProperties.nameFirstLetter.columnName, contact.getName_first_letter());
        values.put(TableProperty.ContactProperties.enterpriseId.columnName, contact.getEnterprise_id());
        values.put(TableProperty.ContactProperties.isGroup.columnName, contact.is_group() ? 1 : 0);
        values.put(TableProperty.ContactProperties.userCount.columnName, contact.getUser_count());
        values.put(TableProperty.ContactProperties.isPhonePublic.columnName, contact.is_phone_public() ? 1 : 0);
        values.put(TableProperty.ContactProperties.isFrequentlyUsedUser.columnName, contact.is_frequently_used_user() ? 1 : 0);
        values.put(TableProperty.ContactProperties.fullNamePinyin.columnName, contact.getFull_name_pinyin());
        return values;
    }

    /**
     * Reads the columns by position, in getProperties() order.
     */
    public static Contact fromCursor(Cursor cursor) {
        Contact contact = new Contact();
        // Column indexes come from each property's ordinal. A cursor whose projection is not in
        // getProperties order would put, for example, the login into the name or the phone into
        // the login.
        contact.setId(cursor.getLong(TableProperty.ContactProperties.id.ordinal));
        contact.setName(cursor.getString(TableProperty.ContactProperties.name.ordinal));
        contact.setLogin(cursor.getString(TableProperty.ContactProperties.login.ordinal));
        contact.setPhone(cursor.getString(TableProperty.ContactProperties.phone.ordinal));
        contact.setSpace_total(cursor.getString(TableProperty.ContactProperties.spaceTotal.ordinal));
        contact.setSpace_used(cursor.getString(TableProperty.ContactProperties.spaceUsed.ordinal));
        contact.setProfile_pic_key(cursor.getString(TableProperty.ContactProperties.profilePicKey.ordinal));
        contact.setCompany_name(cursor.getString(TableProperty.ContactProperties.companyName.ordinal));
        // Only exactly 1 reads as true; 0 and any other number read as false.
        contact.set_active(cursor.getInt(TableProperty.ContactProperties.isActive.ordinal) == 1);
        contact.setCurrent_user_type(cursor.getString(TableProperty.ContactProperties.currentUserType.ordinal));
        contact.setName_first_letter(cursor.getString(TableProperty.ContactProperties.nameFirstLetter.ordinal));
        contact.setEnterprise_id(cursor.getLong(TableProperty.ContactProperties.enterpriseId.ordinal));
        // The group flag is read with getLong instead of getInt, but the same == 1 test decides
        // it. For stored values of 0 and 1 it matches the other flags.
        contact.set_group(cursor.getLong(TableProperty.ContactProperties.isGroup.ordinal) == 1);
        // The count is read as a long and narrowed to int. A stored value outside int range would
        // wrap on this cast; for example, 2147483648 reads back as -2147483648.
        contact.setUser_count((int) cursor.getLong(TableProperty.ContactProperties.userCount.ordinal));
        contact.set_phone_public(cursor.getInt(TableProperty.ContactProperties.isPhonePublic.ordinal) == 1);
        contact.set_frequently_used_user(cursor.getInt(TableProperty.ContactProperties.isFrequentlyUsedUser.ordinal) == 1);
        contact.setFull_name_pinyin(cursor.getString(TableProperty.ContactProperties.fullNamePinyin.ordinal));
        return contact;
    }

    @Override
    public String getTableName() {
        return "CONTACT";
    }

    @Override
    public List<Property> getProperties() {
        // Builds a new list on each call. Its order is the column order fromCursor relies on, so
        // adding a column means keeping its ordinal equal to its place in this list.
        List<Property> properties = new ArrayList<Property>();
        properties.add(TableProperty.ContactProperties.id);
        properties.add(TableProperty.ContactProperties.name);
        properties.add(TableProperty.ContactProperties.login);
        properties.add(TableProperty.ContactProperties.phone);
        properties.add(TableProperty.ContactProperties.spaceTotal);
        properties.add(TableProperty.ContactProperties.spaceUsed);
        properties.add(TableProperty.ContactProperties.profilePicKey);
        properties.add(TableProperty.ContactProperties.companyName);
        properties.add(TableProperty.ContactProperties.isActive);
        properties.add(TableProperty.ContactProperties.currentUserType);
        properties.add(TableProperty.ContactProperties.nameFirstLetter);
        properties.add(TableProperty.ContactProperties.enterpriseId);
        properties.add(TableProperty.ContactProperties.isGroup);
        properties.add(TableProperty.ContactProperties.userCount);
        properties.add(TableProperty.ContactProperties.isPhonePublic);
        properties.add(TableProperty.ContactProperties.isFrequentlyUsedUser);
        properties.add(TableProperty.ContactProperties.fullNamePinyin);
        return properties;
    }
}
