/*
 * Callbacks the file comment presenter uses to hand the screen the loaded item and comments,
 * picked users, and a close request.
 */
package com.cybezo.comments.file;

import com.cybezo.comments.ICommentView;
import com.cybezo.model.DataTypes;
import com.cybezo.model.ItemInfo;
import com.cybezo.model.user.User;

import java.util.List;

public interface IFileCommentView extends ICommentView {

    void onItemInfoLoaded(ItemInfo itemInfo, DataTypes.CommentItemBundle itemBundle);

    void onUsersSelected(List<User> users);

    void close();
}
