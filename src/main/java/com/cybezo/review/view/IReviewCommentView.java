/*
 * Extends the comment view with calls that show review details and comments, the reviewers, or a
 * loading failure.
 */
package com.cybezo.review.view;

import com.cybezo.comments.ICommentView;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.User;

import java.util.List;

public interface IReviewCommentView extends ICommentView {
    void showReviewInfo(DataTypes.ReviewInfoBundle info, List<Comment> comment);

    void showReviewers(List<User> reviewers);

    void showLoadingFailed();
}
