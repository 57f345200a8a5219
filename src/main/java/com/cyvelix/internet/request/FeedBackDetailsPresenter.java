// Replaces a missing part of the bundled help-desk SDK: requests of the ticket conversation screen.
package com.cyvelix.internet.request;

import java.io.File;
import java.util.Map;

/**
 * Sends a reply, uploads an attachment and loads a page of comments.
 */
public interface FeedBackDetailsPresenter {

    /**
     * map holds the form values sent along with the reply.
     */
    void fetchComments(boolean showDialog, String message, int requestId, Map<String, String> map);

    void uploadAttachment(boolean showDialog, String message, File file);

    /**
     * Paged like the lists, but the ticket is named by a String id, not an int.
     */
    void fetchCommentPage(boolean showDialog, String message, String id, int page, int pageSize);
}
