package com.cybezo.review;

import android.os.Bundle;

import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.ReviewApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.taskpoll.BaseProcessable;

/**
 * Background task that loads a review's info and then its comments.
 */
class ReviewCommentPresenter$1
  extends BaseProcessable
{
  final ReviewCommentPresenter presenter;
  final long reviewId;

  ReviewCommentPresenter$1(ReviewCommentPresenter presenter, long reviewId)
  {
    this.presenter = presenter;
    this.reviewId = reviewId;
  }
  
  @Override
  protected Object process(Bundle param)
  {
    try
    {
      DataTypes.ReviewInfoBundle localReviewInfoBundle = (DataTypes.ReviewInfoBundle)NetEngine.get().withParams(ReviewApi.getReviewInfo(this.reviewId)).request(DataTypes.ReviewInfoBundle.class).execute();
      DataTypes.ReviewInfoComments localReviewInfoComments = null;
      // Comments are fetched only when the review info came back; otherwise the view gets a null
      // comment list.
      if (localReviewInfoBundle != null) {
        localReviewInfoComments = (DataTypes.ReviewInfoComments)NetEngine.get().withParams(ReviewApi.getReviewComments(this.reviewId)).request(DataTypes.ReviewInfoComments.class).execute();
      }
      this.presenter.commentView.showLoadingFailed();
      // The view always receives the info call, even with null info, unless a network error is
      // thrown.
      this.presenter.commentView.showReviewInfo(localReviewInfoBundle, localReviewInfoComments != null ? localReviewInfoComments.review_comments : null);
    }
    catch (NetworkException localNetworkException)
    {
      // A NetworkException from either request skips both view calls.
      this.presenter.showError(localNetworkException);
    }
    return null;
  }
  
  @Override
  protected void onResult(Object paramObject) {}
}
