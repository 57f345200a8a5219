/*
 * Builds json-typed requests that add or remove a follow on an item named by a typed id string.
 */
package com.cybezo.network.restful;

import com.cybezo.network.scene.NetApi;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

public class FollowApi extends NetApi {
    /**
     * type_id is sent unchanged as typed_id; no format is built here.
     */
    public static NetParams addFollow(String type_id) {
        return new NetParams().setHost(ServiceConfig.getHost()).setPath("/follow/add")
                .put("typed_id",type_id).setType(NetParams.Type.json);
    }

    public static NetParams deleteFollow(String type_id) {
        return new NetParams().setHost(ServiceConfig.getHost()).setPath("/follow/delete")
                .put("typed_id",type_id).setType(NetParams.Type.json);
    }
}
