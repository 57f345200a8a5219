/*
 * Receives a department info response, writes it to the local DepartmentService store and forwards
 * the department to the caller's NetCallBack. On success the department is saved, the rows under
 * the requested id are deleted, and the whole returned tree is saved again. A missing or
 * unsuccessful response is forwarded as null, and failures go straight to the caller's onFailure.
 */
package com.cybezo.contacts.business;

import android.content.Context;

import com.cybezo.model.DataTypes.DepartmentInfoBundle;
import com.cybezo.model.department.Department;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.orm.service.DepartmentService;

final class DepartmentLoadCallback implements NetCallBack<DepartmentInfoBundle> {
    final Context context;
    final long departmentId;
    final NetCallBack callback;

    DepartmentLoadCallback(Context context, long departmentId, NetCallBack callback) {
        this.context = context;
        this.departmentId = departmentId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(DepartmentInfoBundle departmentInfoBundle) {
        Department department = null;
        if (departmentInfoBundle != null && departmentInfoBundle.success) {
            DepartmentService service = DepartmentService.getInstance(context);
            service.saveDepartment(departmentInfoBundle.department);
            // Removes the stored rows under the requested id, then stores the whole returned tree.
            service.deleteById(departmentId);
            service.saveAll(departmentInfoBundle.department.getTreeList());
            department = departmentInfoBundle.department;
        }
        // Called even when nothing was stored, with null in that case.
        callback.onSuccess(department);
    }

    @Override
    public void onFailure(NetworkException e) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }
}
