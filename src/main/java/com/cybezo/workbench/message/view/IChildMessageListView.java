package com.cybezo.workbench.message.view;

/**
 * Actions on a child message list; the varargs take one or many message ids.
 */
public interface IChildMessageListView {

    void markAsRead(long... messageIds);

    void deleteMessages(long... messageIds);

    void refresh();
}
