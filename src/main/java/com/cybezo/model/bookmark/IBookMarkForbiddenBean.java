package com.cybezo.model.bookmark;

/**
 * A bookmark target the user may have lost access to.
 */
public interface IBookMarkForbiddenBean {
    /**
     * True when the user can no longer open the bookmarked target.
     */
    boolean isForbidden();
}
