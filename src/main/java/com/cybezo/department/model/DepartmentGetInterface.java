/*
 * Contract for objects that supply the department to work on.
 */
package com.cybezo.department.model;

import com.cybezo.model.department.Department;

public interface DepartmentGetInterface {
    Department getDepartment();
}
