/*
 * Builds the item search request. Unlike most builders here, the class does not extend NetApi and
 * keeps its own joinFields and field list.
 */
package com.cybezo.network.restful;

import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

/**
 * 搜索文件夹
 *
 */
public class ItemApi {

    public static NetParams searchItems(String key, int page, long folderId) {

        NetParams netParams= new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/item/search")
                .put("keywords", key)
                .put("page_number", page)
                .put("fields", joinFields(fieldNames))
                .setType(NetParams.Type.json);

        // Only a positive folderId adds search_in_folder. For example, 0 leaves it out, and 15
        // sends search_in_folder 15.
        if (folderId >0) {
            netParams.put("search_in_folder",folderId);
        }
        return netParams;
    }

    /**
     * Comma join with no spaces and no trailing comma; an empty array gives an empty string.
     */
    private static String joinFields(String[] fieldNames) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < fieldNames.length; i++) {
            if (i > 0) {
                builder.append(",");
            }
            builder.append(fieldNames[i]);
        }
        return builder.toString();
    }
    /**
     * Declared after the methods that read it, which works because it is read only when
     * searchItems runs, after class initialization.
     */
    private static String[] fieldNames = new String[]{ "size", "created_at", "modified_at", "parent_folder_id", "shared", "in_trash", "permissions", "extension_category",
            "tags", "user_id", "description","is_external_collab_folder","lock_user",
            "comments_count", "owned_by","deleted_at","is_share_disabled", "is_share_link_public_access_disabled", "is_share_link_download_disabled", "department_id", "full_space",
            "path", "action_status", "is_frequently_used", "is_follow"
    };
}
