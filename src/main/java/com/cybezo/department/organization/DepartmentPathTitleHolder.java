/*
 * Path-title holder whose titles are department names, handed to BasePathTitleHolder.
 */
package com.cybezo.department.organization;

import android.view.View;

import com.cybezo.contacts.departmentlist.BasePathTitleHolder;
import com.cybezo.model.department.Department;

public class DepartmentPathTitleHolder extends BasePathTitleHolder {
    public DepartmentPathTitleHolder(View itemView, int layoutId, int arrowId, int paddingLeft, int paddingRight, int dividerId) {
        super(itemView, layoutId, arrowId, paddingLeft, paddingRight, dividerId);
    }

    @Override
    protected String getTitle(Object object) {
        // Every object passed in must be a Department, otherwise the cast throws
        // ClassCastException.
        return getDepartmentTitle((Department) object);
    }

    /**
     * Subclasses can override this to show something other than the plain name.
     */
    protected String getDepartmentTitle(Department department) {
        return department.getName();
    }
}
