// Replaces a missing part of the bundled help-desk SDK: results of FeedBackDetailsContact.
package com.cyvelix.internet.presenter.response;

import com.cyvelix.model.Attachment;
import com.cyvelix.model.Comment;
import com.cyvelix.model.Requester;

import java.io.File;
import java.util.List;

/**
 * Called on the network thread.
 */
public interface FeedBackDetailsResponseAPI {

    /**
     * Takes no argument, so the screen cannot tell which of its three requests failed.
     */
    void onLoadError();

    void onDetailsLoaded(int code, String message, int requestId, Requester requester);

    /**
     * The file is passed back with the result, which lets a listener tell separate uploads apart.
     */
    void onAttachmentsUploaded(int code, String message, List<Attachment> attachments, File file);

    void onCommentsLoaded(int code, String message, int nextPage, List<Comment> comments, Requester requester);
}
