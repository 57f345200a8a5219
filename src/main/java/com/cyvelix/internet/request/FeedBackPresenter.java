// Replaces a missing part of the bundled help-desk SDK: requests of the new-feedback screen.
package com.cyvelix.internet.request;

import java.io.File;
import java.util.Map;

/**
 * Uploads an attachment and submits a ticket.
 */
public interface FeedBackPresenter {

    void uploadAttachment(boolean showDialog, String message, File file);

    /**
     * Upload first, because a new ticket refers to an attachment only by its upload token.
     */
    void submitFeedback(boolean showDialog, String message, Map<String, String> map);
}
