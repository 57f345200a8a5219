/*
 * Static entry points load department and contact data from the network, store it locally and hand
 * it to a caller's callback. loadDepartment posts a request through NetEngine and lets
 * DepartmentLoadCallback store and forward the result. The other three wrap a Job or a
 * BaseProcessable around the caller's OperatorCallBack and return without any callback when it is
 * null or not attached. loadRootDepartment always goes through TaskBuilder, while loadContacts and
 * loadUserDepartments choose by the current thread's name between TaskBuilder and running inline.
 */
package com.cybezo.contacts.business;

import android.content.Context;

import com.cybezo.CybezoApplication;
import com.cybezo.model.DataTypes.DepartmentContactsBundle;
import com.cybezo.model.DataTypes.DepartmentInfoBundle;
import com.cybezo.model.DataTypes.UserDepartmentsResponse;
import com.cybezo.model.department.Department;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.DepartmentApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.taskpoll.TaskBuilder;

import java.util.List;

/**
 * 联系人操作类
 */
public class ContactOperatorHelper {
    /**
     * 加载部门信息
     *
     * @param context
     * @param departmentId
     * @param callback
     */
    public static void loadDepartment(Context context, long departmentId, boolean cache, NetCallBack<Department> callback) {
        // The cache flag goes to DepartmentApi as a request parameter. DepartmentLoadCallback
        // stores the response and forwards it.
        NetEngine.post().withParams(DepartmentApi.getDepartmentInfo(departmentId, cache)).request(DepartmentInfoBundle.class).request(new DepartmentLoadCallback(context, departmentId, callback));
    }

    /**
     * 加载根部门信息
     *
     * @param context
     * @param callback
     */
    public static void loadRootDepartment(Context context, OperatorCallBack<Department> callback) {
        if (callback == null || !callback.isAttached()) {
            return;
        }

        TaskBuilder.getInstance().execute(new RootDepartmentsJob(context, callback));
    }

    /**
     * 获取下面所有联系人
     *
     * @param department
     * @param includeSubDepartments
     * @param callback
     */
    public static void loadContacts(Context context, Department department, boolean includeSubDepartments, OperatorCallBack<DepartmentContactsBundle> callback) {
        if (callback == null || !callback.isAttached()) {
            return;
        }
        Job job = new DepartmentContactsJob(context, department, includeSubDepartments, callback);
        // On the thread named by CybezoApplication.threadName the job is handed to TaskBuilder; on
        // any other thread it runs at once and blocks the caller.
        if (Thread.currentThread().getName().equals(CybezoApplication.threadName)) {
            TaskBuilder.getInstance().execute(new DepartmentContactsDelivery(job, callback));
        } else {
            // On the inline path the bundle, possibly null, goes straight to onResult on the
            // calling thread.
            DepartmentContactsBundle bundle = (DepartmentContactsBundle) job.compute();
            callback.onResult(bundle);
        }
    }

    /**
     * 获取用户所在的部门
     *
     * @param callback
     */
    public static void loadUserDepartments(Context context, OperatorCallBack<List<Department>> callback) {
        if (callback == null || !callback.isAttached()) {
            return;
        }

        Job<UserDepartmentsResponse> job = new UserDepartmentsJob(context, callback);
        // Uses the same thread rule as loadContacts. In both paths a null response is passed on as
        // onResult(null).
        if (Thread.currentThread().getName().equals(CybezoApplication.threadName)) {
            TaskBuilder.getInstance().execute(new UserDepartmentsDelivery(job, callback));
        } else {
            UserDepartmentsResponse bundle = job.compute();
            if (bundle != null) {
                callback.onResult(bundle.departments);
            } else {
                callback.onResult(null);
            }
        }
    }

    /**
     * isAttached decides whether the loaders start any work at all. onResult receives the data,
     * and onError receives network errors forwarded by the jobs' error handlers.
     */
    public interface OperatorCallBack<T> {
        boolean onResult(T t);

        void onError(NetworkException e);

        boolean isAttached();
    }
}
