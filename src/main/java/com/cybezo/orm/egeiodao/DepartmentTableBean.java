/*
 * Converts a Department to ContentValues for a write and back from a Cursor row on a read. Most
 * fields take one column each. The director goes through JSON, the permission list is flattened
 * into one delimited string, and the frequently-used flag is stored as 1 or 0. getProperties lists
 * the twelve columns in the order whose ordinals fromCursor reads by, and getTableName names the
 * table.
 */
package com.cybezo.orm.egeiodao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.cybezo.json.JSON;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Maps Department rows to and from the "DEPARTMENT" table. The director is stored as JSON text,
 * the permissions joined with ";".
 */
public class DepartmentTableBean extends BaseTableBean {

    public static ContentValues toContentValues(Department department) {
        ContentValues values = new ContentValues();
        values.put(TableProperty.DepartmentProperties.id.columnName, department.getId());
        values.put(TableProperty.DepartmentProperties.name.columnName, department.getName());
        values.put(TableProperty.DepartmentProperties.path.columnName, department.getPath());
        values.put(TableProperty.DepartmentProperties.userCount.columnName, department.getUser_count());
        values.put(TableProperty.DepartmentProperties.parentId.columnName, department.getParent_id());
        values.put(TableProperty.DepartmentProperties.groupId.columnName, department.getGroup_id());
        // A null director is written as a null column instead of being serialized, and fromCursor
        // then leaves the director unset.
        values.put(TableProperty.DepartmentProperties.director.columnName,
                department.getDirector() != null ? JSON.toJson(department.getDirector()) : null);
        values.put(TableProperty.DepartmentProperties.pathIds.columnName, department.getPath_ids());
        values.put(TableProperty.DepartmentProperties.isFrequentlyUsed.columnName, department.is_frequently_used() ? 1 : 0);
        // The list is copied into an array for join, which is inherited from BaseTableBean. A null
        // list is stored as a null column, which fromCursor leaves unset rather than turning into
        // a list.
        List<String> permissions = department.getPermissions();
        values.put(TableProperty.DepartmentProperties.permissions.columnName,
                permissions != null ? join(permissions.toArray(new String[permissions.size()])) : null);
        values.put(TableProperty.DepartmentProperties.childrenDepartmentsCount.columnName, department.getChildren_departments_count());
        values.put(TableProperty.DepartmentProperties.directItemCount.columnName, department.getDirect_item_count());
        return values;
    }

    /**
     * Reads the columns by position, in getProperties() order.
     */
    public static Department fromCursor(Cursor cursor) {
        Department department = new Department();
        // Every read uses the property's ordinal as the column index. Reordering getProperties
        // without moving the ordinals would mix up columns, for instance parentId and groupId,
        // which are both read as longs.
        department.setId(cursor.getLong(TableProperty.DepartmentProperties.id.ordinal));
        department.setName(cursor.getString(TableProperty.DepartmentProperties.name.ordinal));
        department.setPath(cursor.getString(TableProperty.DepartmentProperties.path.ordinal));
        department.setUser_count(cursor.getInt(TableProperty.DepartmentProperties.userCount.ordinal));
        department.setParent_id(cursor.getLong(TableProperty.DepartmentProperties.parentId.ordinal));
        department.setGroup_id(cursor.getLong(TableProperty.DepartmentProperties.groupId.ordinal));
        String director = cursor.getString(TableProperty.DepartmentProperties.director.ordinal);
        // TextUtils.isEmpty skips the parser for both a null column and an empty string, so
        // setDirector is not called in either case.
        if (!TextUtils.isEmpty(director)) {
            department.setDirector(JSON.fromJson(director, User.class));
        }
        department.setPath_ids(cursor.getString(TableProperty.DepartmentProperties.pathIds.ordinal));
        // Only exactly 1 reads as true; any other value gives false.
        department.set_frequently_used(cursor.getInt(TableProperty.DepartmentProperties.isFrequentlyUsed.ordinal) == 1);
        String permissions = cursor.getString(TableProperty.DepartmentProperties.permissions.ordinal);
        // Covers three cases. A null column leaves permissions unset, and an empty string gives an
        // empty list. Any other text is split on ";", so "read;write" gives [read, write].
        // String.split drops trailing empty entries, so "read;" gives just [read], and any entry
        // containing ";" would come back as two entries.
        if (permissions != null) {
            // The copy into a new ArrayList makes the list resizable, which the fixed-size list
            // from Arrays.asList is not.
            department.setPermissions(permissions.isEmpty() ? new ArrayList<String>()
                    : new ArrayList<String>(Arrays.asList(permissions.split(";"))));
        }
        department.setChildren_departments_count(cursor.getInt(TableProperty.DepartmentProperties.childrenDepartmentsCount.ordinal));
        department.setDirect_item_count(cursor.getInt(TableProperty.DepartmentProperties.directItemCount.ordinal));
        return department;
    }

    @Override
    public String getTableName() {
        return "DEPARTMENT";
    }

    @Override
    public List<Property> getProperties() {
        // Builds a new list on each call. Its add order fixes the column order that fromCursor
        // reads by.
        List<Property> properties = new ArrayList<Property>();
        properties.add(TableProperty.DepartmentProperties.id);
        properties.add(TableProperty.DepartmentProperties.name);
        properties.add(TableProperty.DepartmentProperties.path);
        properties.add(TableProperty.DepartmentProperties.userCount);
        properties.add(TableProperty.DepartmentProperties.parentId);
        properties.add(TableProperty.DepartmentProperties.groupId);
        properties.add(TableProperty.DepartmentProperties.director);
        properties.add(TableProperty.DepartmentProperties.pathIds);
        properties.add(TableProperty.DepartmentProperties.isFrequentlyUsed);
        properties.add(TableProperty.DepartmentProperties.permissions);
        properties.add(TableProperty.DepartmentProperties.childrenDepartmentsCount);
        properties.add(TableProperty.DepartmentProperties.directItemCount);
        return properties;
    }
}
