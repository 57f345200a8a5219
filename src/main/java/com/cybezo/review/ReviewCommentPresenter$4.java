package com.cybezo.review;

import android.content.DialogInterface;

import com.cybezo.model.Comment;

/**
 * Click listener for the delete confirmation dialog.
 */
class ReviewCommentPresenter$4
  implements DialogInterface.OnClickListener
{
  final ReviewCommentPresenter presenter;
  final Comment model;

  ReviewCommentPresenter$4(ReviewCommentPresenter presenter, Comment model)
  {
    this.presenter = presenter;
    this.model = model;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // The dialog closes for any button; only the positive one deletes.
    dialog.dismiss();
    if (which == DialogInterface.BUTTON_POSITIVE) {
      this.presenter.deleteComment(this.model);
    }
  }
}
