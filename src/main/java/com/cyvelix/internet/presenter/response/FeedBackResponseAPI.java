// Replaces a missing part of the bundled help-desk SDK: results of FeedBackContact.
package com.cyvelix.internet.presenter.response;

import com.cyvelix.model.Attachment;

import java.io.File;
import java.util.List;

/**
 * Called on the network thread.
 */
public interface FeedBackResponseAPI {

    /**
     * Takes no code or message, unlike both result methods.
     */
    void onLoadError();

    void onFeedbackSubmitted(int code, String message);

    void onAttachmentsUploaded(int code, String message, List<Attachment> attachments, File file);
}
