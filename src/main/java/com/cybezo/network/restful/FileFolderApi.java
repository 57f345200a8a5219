/*
 * Static NetParams builders for file, folder, comment and trash endpoints. Several name their
 * target by adding the id to the path with appendPath instead of sending a parameter. getTrashList
 * sends the item fields listed in fieldNames as one comma-joined string, which joinFields builds.
 */
package com.cybezo.network.restful;

import android.text.TextUtils;

import com.cybezo.network.scene.NetApi;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

import java.util.List;

public class FileFolderApi extends NetApi {
    public static NetParams getFileInfo(long id) {
        return new NetParams().setHost(ServiceConfig.getHost()).setPath("/file/info").appendPath(id);
    }
    /**
     * The folder id goes into the path; search_string is added only when it is non-empty.
     */
    public static NetParams getCollabInfoOnItem(long folderId,String searchString) {
        NetParams netParams = new NetParams().setHost(ServiceConfig.getHost()).setPath("/folder/get_collab_info_on_item").appendPath(folderId);
        if(!TextUtils.isEmpty(searchString))
            netParams.put("search_string",searchString);
        return netParams;
    }

    /**
     * Sets the append type and sends the joined field list on every call.
     */
    public static NetParams getTrashList(String externalTypedId) {
        NetParams params= new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/item/trash_list").setType(NetParams.Type.append)
                .put("fields", joinFields(fieldNames));
        // Null or empty leaves external_typed_id out, so the request carries only fields.
        if (!TextUtils.isEmpty(externalTypedId)) {
            params.put("external_typed_id", externalTypedId);
        }
        return params;
    }

    public static NetParams getFeedsList(String typeId, long timeStart) {
        return new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/item/get_feeds_list")
                .put("type_id", typeId)
                .put("time_start", timeStart);
    }

    /**
     * The list is put as given; null and empty lists are not checked here.
     */
    public static NetParams deleteFromTrash(List<String> items) {
        return new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/item/delete_from_trash")
                .put("items", items);
    }

    /**
     * getTrashList reads this array through joinFields on each call, so the order here is the
     * order of the sent string.
     */
    public static final String[] fieldNames = new String[]{
            "size", "created_at", "modified_at", "parent_folder_id", "shared",
            "in_trash", "permissions", "extension_category","tags", "user_id",
            "description","is_external_collab_folder","lock_user",
            "comments_count", "owned_by","deleted_at","is_share_disabled",
            "is_share_link_public_access_disabled", "is_share_link_download_disabled", "department_id", "full_space",
            "path", "action_status", "is_frequently_used", "is_follow"};

    /**
     * Joins with commas and no spaces. For example, {a, b, c} gives a,b,c, and an empty array
     * gives an empty string.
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

    public static NetParams getFileComments(long fileId) {
        return new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/file/comments")
                .appendPath(fileId);
    }

    /**
     * Sends the same items list shape as deleteFromTrash, on the restore path.
     */
    public static NetParams restoreFromTrash(List<String> items) {
        return new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/item/restore_from_trash")
                .put("items", items);
    }

    /**
     * The comment's id goes into the path.
     */
    public static NetParams deleteComment(long messageId) {
        return new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/comment/delete").appendPath(messageId);
    }
}
