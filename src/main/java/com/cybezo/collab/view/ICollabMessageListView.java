/*
 * Declares the display operations a collaboration message list view must offer on top of the child
 * message list: showing or appending message bundles, a folder or collaboration items, and
 * clearing messages.
 */
package com.cybezo.collab.view;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.workbench.message.view.IChildMessageListView;

public interface ICollabMessageListView extends IChildMessageListView {

    void showCollabMessages(DataTypes.CollabMsgBundle collabMessages);

    void showFolder(FolderItem folderItem);

    void showCollabItems(Message.CollabItemBundle collabItems);

    void appendCollabMessages(DataTypes.CollabMsgBundle data);

    void clearMessages();
}
