/*
 * Loads a department's child departments, either locally from DepartmentService or remotely
 * through ContactOperatorHelper, and sorts them by name before delivery. Both paths end in
 * shouldDeliver, which calls setDepartments. That method stores the list in the departments field,
 * sorts it in place and then defers to the superclass decision. Network failures are passed on to
 * the page interface.
 */
package com.cybezo.department.processor;

import com.cybezo.contacts.business.ContactOperatorHelper;
import com.cybezo.department.model.DepartmentGetInterface;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.model.department.Department;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.orm.service.DepartmentService;
import com.cybezo.sort.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DepartmentSpaceInfoObtainer extends TaskDataObtainer<List<Department>> implements DepartmentGetInterface {

    public DepartmentSpaceInfoObtainer(BasePageInterface fragment) {
        super(fragment);
    }

    protected List<Department> departments = null;
    /**
     * Ascending sort keyed on each Department's name, as returned by getName.
     */
    private final Sort<Department> nameSorter = new Sort<Department>(Sort.Type.name, Sort.Order.asc) {
        @Override
        protected String getName(Department object) {
            return object.getName();
        }
    };

    public List<Department> loadDepartments() {
        ArrayList<Department> list = DepartmentService.getInstance(getHostContext()).getChildren(getDepartment().getId());
        // An empty local result is treated the same as a missing one and returned as null.
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            return list;
        }
    }

    @Override
    public void onNetworkError(NetworkException e) {
        pageInterface.handleNetworkError(e);
    }

    @Override
    public boolean shouldDeliver(boolean success, List<Department> result) {
        return setDepartments(success, result);
    }


    public boolean setDepartments(boolean success, List<Department> list) {
        this.departments = list;
        // Sorting is done in place on the same object that is stored in departments and delivered,
        // so both share one order; a null list skips the sort.
        if (list != null) {
            Collections.sort(list, nameSorter.comparator());
        }
        return super.shouldDeliver(success, list);
    }

    public List<Department> loadAllDepartments() {
        final List<Department> list = new ArrayList<>();
        // The list is filled inside the callback but returned once loadDepartment returns, so it
        // holds children only if the callback ran before that. On failure it stays empty and
        // onNetworkError reports the error.
        ContactOperatorHelper.loadDepartment(getHostContext(), getDepartment().getId(),
                isRecursive(), new NetCallBack<Department>() {
            @Override
            public void onSuccess(Department department) {
                if (department != null) {
                    // Only the returned department's children are added, not the department
                    // itself; a null result leaves the list empty.
                    list.addAll(department.getChildren());
                }
            }

            @Override
            public void onFailure(NetworkException e) {
                onNetworkError(e);
            }
        });
        return list;
    }

    /**
     * Passed to loadDepartment as its recursion flag; subclasses can override it to return false.
     */
    protected boolean isRecursive() {
        return true;
    }

    @Override
    public List<Department> loadFromNetwork() {
        return loadAllDepartments();
    }

    @Override
    public List<Department> loadFromLibrary() {
        return loadDepartments();
    }
}
