package com.cybezo.model.message;

/**
 * Type of a message.
 */
public enum MessageType {
    /**
     * A filter value, not a real message type; no payload class is mapped to it.
     */
    all,
    review,
    share_link,
    comment,
    collab,
    follow;
}
