/*
 * Converts a UserDetail to a ContentValues row and back, and supplies the USER_DETAIL table name
 * and column list through BaseTableBean's overridden methods. Writing keys each value by column
 * name, but reading picks each value by cursor position, so any cursor given to fromCursor must
 * return the columns in the order getProperties lists them.
 */
package com.cybezo.orm.egeiodao;

import android.content.ContentValues;
import android.database.Cursor;

import com.cybezo.json.JSON;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.UserDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps UserDetail to and from the USER_DETAIL table using the properties in
 * TableProperty.UserDetailProperties.
 */
public class UserDetailTableBean extends BaseTableBean {
    /**
     * rootDepartment and departments are stored as JSON text produced by JSON.toJson. isDeleted is
     * turned into 1 or 0 here, while the other flags are put as returned by their getters.
     * fromCursor treats a flag as true only when it reads back the integer 1.
     */
    public static ContentValues toContentValues(UserDetail detail) {
        ContentValues values = new ContentValues();
        values.put(TableProperty.UserDetailProperties.id.columnName, detail.getId());
        values.put(TableProperty.UserDetailProperties.departmentVisible.columnName, detail.isDepartment_visible());
        values.put(TableProperty.UserDetailProperties.rootDepartment.columnName, JSON.toJson(detail.getRoot_department()));
        values.put(TableProperty.UserDetailProperties.departments.columnName, JSON.toJson(detail.getDepartments()));
        values.put(TableProperty.UserDetailProperties.deleteAllowed.columnName, detail.isDelete_allowed());
        values.put(TableProperty.UserDetailProperties.userGroup.columnName, detail.getUser_group());
        values.put(TableProperty.UserDetailProperties.isNewDeviceVerificationEnabled.columnName, detail.is_new_device_verification_enabled());
        values.put(TableProperty.UserDetailProperties.isNewDeviceVerificationEnabledByEnterprise.columnName, detail.is_new_device_verification_enabled_by_enterprise());
        values.put(TableProperty.UserDetailProperties.isCollabRelatedFunctionsRestricted.columnName, detail.is_collab_related_functions_restricted());
        values.put(TableProperty.UserDetailProperties.isDemoUser.columnName, detail.is_demo_user());
        values.put(TableProperty.UserDetailProperties.isDeleted.columnName, detail.is_deleted() ? 1 : 0);
        return values;
    }

    /**
     * Each value is read at its property's ordinal rather than by column name, so column 0 must be
     * id, column 1 departmentVisible, and so on up to column 10, isDeleted. A flag becomes true
     * only when the stored integer is exactly 1; 0 or any other number gives false.
     */
    public static UserDetail fromCursor(Cursor cursor) {
        UserDetail detail = new UserDetail();
        detail.setId(cursor.getLong(TableProperty.UserDetailProperties.id.ordinal));
        detail.setDepartment_visible(cursor.getInt(TableProperty.UserDetailProperties.departmentVisible.ordinal) == 1);
        detail.setRoot_department(JSON.fromJson(cursor.getString(TableProperty.UserDetailProperties.rootDepartment.ordinal), Department.class));
        // The parsed departments are copied into a new ArrayList before they are set on the
        // detail.
        detail.setDepartments(new ArrayList<>(JSON.parseList(cursor.getString(TableProperty.UserDetailProperties.departments.ordinal), Department.class)));
        detail.setDelete_allowed(cursor.getInt(TableProperty.UserDetailProperties.deleteAllowed.ordinal) == 1);
        detail.setUser_group(cursor.getString(TableProperty.UserDetailProperties.userGroup.ordinal));
        detail.set_new_device_verification_enabled(cursor.getInt(TableProperty.UserDetailProperties.isNewDeviceVerificationEnabled.ordinal) == 1);
        detail.set_new_device_verification_enabled_by_enterprise(cursor.getInt(TableProperty.UserDetailProperties.isNewDeviceVerificationEnabledByEnterprise.ordinal) == 1);
        detail.set_collab_related_functions_restricted(cursor.getInt(TableProperty.UserDetailProperties.isCollabRelatedFunctionsRestricted.ordinal) == 1);
        detail.set_demo_user(cursor.getInt(TableProperty.UserDetailProperties.isDemoUser.ordinal) == 1);
        detail.set_deleted(cursor.getInt(TableProperty.UserDetailProperties.isDeleted.ordinal) == 1);
        return detail;
    }

    @Override
    public String getTableName() {
        return "USER_DETAIL";
    }

    /**
     * Builds a new list on each call, in ordinal order 0 to 10, which is the column order
     * fromCursor expects from a cursor.
     */
    @Override
    public List<Property> getProperties() {
        List<Property> list = new ArrayList<>();
        list.add(TableProperty.UserDetailProperties.id);
        list.add(TableProperty.UserDetailProperties.departmentVisible);
        list.add(TableProperty.UserDetailProperties.rootDepartment);
        list.add(TableProperty.UserDetailProperties.departments);
        list.add(TableProperty.UserDetailProperties.deleteAllowed);
        list.add(TableProperty.UserDetailProperties.userGroup);
        list.add(TableProperty.UserDetailProperties.isNewDeviceVerificationEnabled);
        list.add(TableProperty.UserDetailProperties.isNewDeviceVerificationEnabledByEnterprise);
        list.add(TableProperty.UserDetailProperties.isCollabRelatedFunctionsRestricted);
        list.add(TableProperty.UserDetailProperties.isDemoUser);
        list.add(TableProperty.UserDetailProperties.isDeleted);
        return list;
    }
}
