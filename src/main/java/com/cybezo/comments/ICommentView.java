/*
 * Callbacks that tell a view a comment was added or removed.
 */
package com.cybezo.comments;

import com.cybezo.model.Comment;

public interface ICommentView {
    void onCommentAdded(Comment comment);

    void onCommentRemoved(Comment comment);
}
