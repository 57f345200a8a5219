/*
 * Loads information about one department for a page, with the department supplied by the subclass
 * through getDepartment. A network load posts a department-info request for that department's id.
 * A library load returns getCachedBundle, which yields null unless a subclass overrides it. Before
 * a result is delivered, shouldDeliver sorts the department's children by name in place. Network
 * failures are passed to the page's error handler, and the load then returns null.
 */
package com.cybezo.department.organization;

import com.cybezo.department.model.DepartmentGetInterface;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.model.DataTypes.DepartmentInfoBundle;
import com.cybezo.model.department.Department;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.DepartmentApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.sort.Sort;

import java.util.Collections;

public abstract class DepartmentMemberInfoObtainer extends TaskDataObtainer<DepartmentInfoBundle> implements DepartmentGetInterface {

    /**
     * Comparator source that sorts by the name that getName extracts, in ascending order.
     */
    private final Sort<Department> sorter = new Sort<Department>(Sort.Type.name, Sort.Order.asc) {
        @Override
        protected String getName(Department department) {
            return department.getName();
        }
    };

    public DepartmentMemberInfoObtainer(BasePageInterface pageInterface) {
        super(pageInterface);
    }

    public DepartmentInfoBundle getCachedBundle() {
        return null;
    }

    @Override
    public void onNetworkError(NetworkException networkError) {
        pageInterface.handleNetworkError(networkError);
    }

    @Override
    public boolean shouldDeliver(boolean fromNetwork, DepartmentInfoBundle data) {
        // Each level is checked for null so that a missing bundle, department or child list is
        // delivered unsorted instead of throwing.
        if (data != null && data.department != null && data.department.getChildren() != null) {
            // keep child departments ordered by name
            Collections.sort(data.department.getChildren(), sorter.comparator());
        }
        return super.shouldDeliver(fromNetwork, data);
    }

    public DepartmentInfoBundle fetchDepartmentInfo() {
        DepartmentInfoBundle department = null;
        final Department parent = getDepartment();
        try {
            // getDepartment must return a non-null department here, because its id is read
            // directly.
            department = NetEngine.post().withParams(DepartmentApi.getDepartmentInfo(parent.getId(), false))
                    .request(DepartmentInfoBundle.class).execute();
        } catch (NetworkException e) {
            // The exception is reported and not rethrown, so callers see a null bundle on failure.
            onNetworkError(e);
        }
        return department;
    }

    @Override
    public DepartmentInfoBundle loadFromNetwork() {
        return fetchDepartmentInfo();
    }

    @Override
    public DepartmentInfoBundle loadFromLibrary() {
        return getCachedBundle();
    }
}
