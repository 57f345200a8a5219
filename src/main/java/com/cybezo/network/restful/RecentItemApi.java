/*
 * Builds json-typed requests to clear the recent item list and to record one item as used.
 */
package com.cybezo.network.restful;

import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

/**
 * 最近使用相关
 *
 */
public class RecentItemApi {

    public static NetParams clearRecentItems() {
        return new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/recent_item/clear")
                .setType(NetParams.Type.json);
    }

    /**
     * Sends the numeric id as item_id and itemType as given as item_type; neither value is
     * checked.
     */
    public static NetParams markAsUsed(long id,String itemType) {
        return new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/recent_item/mark_as_used")
                .put("item_id",id)
                .put("item_type",itemType)
                .setType(NetParams.Type.json);
    }

}
