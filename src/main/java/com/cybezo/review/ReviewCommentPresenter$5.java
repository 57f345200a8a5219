package com.cybezo.review;

import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkException;
import com.cybezo.network.scene.NetCallBack;

/**
 * Callback for the delete request.
 */
class ReviewCommentPresenter$5
  implements NetCallBack<DataTypes.SimpleResponse>
{
  final ReviewCommentPresenter presenter;
  final Comment model;

  ReviewCommentPresenter$5(ReviewCommentPresenter presenter, Comment model)
  {
    this.presenter = presenter;
    this.model = model;
  }
  
  @Override
  public void onSuccess(DataTypes.SimpleResponse result)
  {
    // The comment is removed from the view only when the server reports success; a false flag does
    // nothing.
    if (result.success) {
      this.presenter.commentView.onCommentRemoved(this.model);
    }
  }
  
  @Override
  public void onFailure(NetworkException error)
  {
    this.presenter.showError(error);
  }
}
