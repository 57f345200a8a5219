package com.cybezo.model.message;

/**
 * A message row that can be opened, marked read or removed: a Message or a search result.
 */
public interface IMessageBean {
    long getMessageId();

    MessageType getMessageType();

    int getUnReadCount();

    void setUnReadCount(int unReadCount);

    /**
     * Search results return -1 here when the row belongs to no review.
     */
    long getReviewID();
}
