package com.cybezo.review;

import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkException;
import com.cybezo.task.CreateReviewCommentTask;

/**
 * Task for a voice comment; same flow as the text task but logs the voice send event.
 */
class ReviewCommentPresenter$3
  extends CreateReviewCommentTask
{
  final ReviewCommentPresenter presenter;

  ReviewCommentPresenter$3(ReviewCommentPresenter presenter, BaseActivity activity)
  {
    super(activity);
    this.presenter = presenter;
  }
  
  @Override
  protected void onCommentFailed()
  {
    MessageBoxFactory.dismissLoading(this.presenter.getPage().getSupportFragmentManager());
  }
  
  @Override
  protected void onCommentCreated(DataTypes.CreateCommentResponse result)
  {
    this.presenter.commentView.onCommentAdded(result);
    // The comment is still added even when some receivers or groups were filtered out for lack of
    // access.
    if (result.hasAccessException()) {
      this.presenter.showNoPermissionDialog(result.filtered_out_message_receivers, result.filtered_out_message_groups);
    }
    AnalysisManager.trackEvent(this.presenter.getPageContext(), EventType.Send_ReviewComment_Voice);
    // Dismissal is posted to the UI thread because this callback may run elsewhere.
    this.presenter.getPage().runOnUiThread(new ReviewCommentPresenter$3$1(this));
  }
  
  @Override
  public boolean onFailure(NetworkException error)
  {
    this.presenter.onCommentError(error);
    return true;
  }
}
