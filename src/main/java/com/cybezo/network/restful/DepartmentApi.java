/*
 * Builds json-typed NetParams for department endpoints: a paged user list, department info and a
 * keyword search.
 */
package com.cybezo.network.restful;

import android.text.TextUtils;

import com.cybezo.network.scene.NetApi;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

/**
 * Department相关Api
 *
 */
public class DepartmentApi extends NetApi {
    /**
     * direct, department_id and page_number are always sent.
     */
    public static NetParams getUserList(long departmentId, String searchString, boolean isDirect, int pageNumber) {
        NetParams netParams = new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/department/user_list")
                .put("direct", isDirect)
                .put("department_id", departmentId)
                .put("page_number", pageNumber)
                .setType(NetParams.Type.json);
        // Null and empty strings both leave search_string out.
        if (!TextUtils.isEmpty(searchString))
            netParams.put("search_string", searchString);

        return netParams;
    }

    /**
     * isDirectOnly is sent under the key permission_filter.
     */
    public static NetParams getDepartmentInfo(long departmentId,boolean isDirectOnly) {
        return new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/department/info")
                .put("department_id", departmentId)
                .put("permission_filter", isDirectOnly)
                .setType(NetParams.Type.json);
    }

    /**
     * keyword is put as given; null and empty values are not checked here.
     */
    public static NetParams searchDepartments(String keyword) {
        return new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/department/search")
                .put("keywords", keyword)
                .setType(NetParams.Type.json);
    }
}
