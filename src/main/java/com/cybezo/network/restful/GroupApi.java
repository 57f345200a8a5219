/*
 * Builds json-typed requests for the visible group list and for the users of one group.
 */
package com.cybezo.network.restful;

import android.text.TextUtils;

import com.cybezo.network.scene.NetApi;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

/**
 * 获取用户的可见分组列表
 *
 */
public class GroupApi extends NetApi {

    /**
     * Asks for the list sorted by name_sort in ascending order, with no_pagination false. No page
     * argument is taken.
     */
    public static NetParams getGroupList() {
        return new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/group/group_list")
                .put("no_pagination", false)
                .put("sort_by", "name_sort")
                .put("sort", "asc")
                .setType(NetParams.Type.json);
    }

    /**
     * collab is sent as from_collab_context.
     */
    public static NetParams getGroupUserList(long groupId, boolean collab, String searchString) {


        NetParams netParams = new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/group/user_list")
                .put("group_id", groupId)
                .put("from_collab_context", collab)
                .setType(NetParams.Type.json);
        // search_string is added only when it is non-empty, so null and "" send the same
        // parameters.
        if (!TextUtils.isEmpty(searchString)) {
            netParams.put("search_string", searchString);
        }

        return netParams;
    }
}
