/*
 * Builds requests to read a review, list its comments and delete one review comment. Each one puts
 * the id into the path with appendPath and sets no type.
 */
package com.cybezo.network.restful;

import com.cybezo.network.scene.NetApi;
import com.cybezo.network.scene.NetParams;
import com.bridemex.ServiceConfig;

/**
 * 审核相关
 */
public class ReviewApi extends NetApi {
    public static NetParams getReviewInfo(long id) {
        return new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/review/info")
                .appendPath(id);
    }

    public static NetParams getReviewComments(long id) {
        return new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/review/comment_list")
                .appendPath(id);
    }

    /**
     * Here the id belongs to a review comment, not a review, although the parameter has the same
     * name.
     */
    public static NetParams deleteReviewComment(long id) {
        return new NetParams().setHost(ServiceConfig.getHost())
                .setPath("/review_comment/delete")
                .appendPath(id);
    }
}
