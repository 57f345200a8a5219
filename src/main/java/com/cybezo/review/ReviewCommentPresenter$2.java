package com.cybezo.review;

import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.network.NetworkException;
import com.cybezo.task.CreateReviewCommentTask;

/**
 * Task for a text comment; it shows the result, warns about filtered receivers and logs the text
 * send event.
 */
class ReviewCommentPresenter$2
  extends CreateReviewCommentTask
{
  final ReviewCommentPresenter presenter;

  ReviewCommentPresenter$2(ReviewCommentPresenter presenter, BaseActivity activity)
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
    AnalysisManager.trackEvent(this.presenter.getPageContext(), EventType.Send_ReviewComment_Text);
    // Dismissal is posted to the UI thread because this callback may run elsewhere.
    this.presenter.getPage().runOnUiThread(new ReviewCommentPresenter$2$1(this));
  }
  
  @Override
  public boolean onFailure(NetworkException error)
  {
    this.presenter.onCommentError(error);
    // Returning true marks the error as handled by the presenter.
    return true;
  }
}
