/*
 * Static builders that return a new NetParams for the bookmark endpoints on the host from
 * ServiceConfig.getHost(). They build parameters only and send nothing themselves.
 */
package com.cybezo.network.restful;

import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.network.scene.NetApi;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

import java.util.Locale;

public class BookmarkApi extends NetApi {
    public static NetParams getSpaceInfo() {
        return new NetParams().setHost(ServiceConfig.getHost()).setPath("/bookmark/get_space_info")
                .setType(NetParams.Type.append);
    }

    public static NetParams getBookmarkList(int page) {
        return new NetParams().setHost(ServiceConfig.getHost()).setPath("/bookmark/get_list")
                .setType(NetParams.Type.append);
    }

    /**
     * The bookmark id is sent under the key frequently_used_item_id, together with the top flag.
     */
    public static NetParams setTopBookmark(long bookmarkId,boolean isTop) {
        return new NetParams().setHost(ServiceConfig.getHost()).setPath("/bookmark/top")
                .put("frequently_used_item_id",bookmarkId).put("top",isTop)
                .setType(NetParams.Type.json);
    }

    /**
     * typed_id is the enum constant's name, an underscore and the id. It is formatted with
     * Locale.ENGLISH so the digits stay ASCII whatever the device locale; for example, constant
     * NAME with id 42 gives NAME_42.
     */
    public static NetParams addBookmark(BookMarkType type,long id){
        return new NetParams().setHost(ServiceConfig.getHost()).setPath("/bookmark/add")
                .put("typed_id",String.format(Locale.ENGLISH,"%s_%d",type.name(),id))
                .setType(NetParams.Type.json);
    }

    /**
     * Builds typed_id exactly as addBookmark does, so one type and id pair yields the same string
     * for add and delete.
     */
    public static NetParams deleteBookmark(BookMarkType type,long id){
        return new NetParams().setHost(ServiceConfig.getHost()).setPath("/bookmark/delete")
                .put("typed_id",String.format(Locale.ENGLISH,"%s_%d",type.name(),id))
                .setType(NetParams.Type.json);
    }
}
