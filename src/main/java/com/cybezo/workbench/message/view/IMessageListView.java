/*
 * Adds list-level display to the per-message callbacks: an empty state, or a batch of messages of
 * one type.
 */
package com.cybezo.workbench.message.view;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;

import java.util.List;

public interface IMessageListView extends IMessageView {
    void showEmptyState();

    void showMessages(MessageType messageType, boolean reset, List<Message> messages);
}
