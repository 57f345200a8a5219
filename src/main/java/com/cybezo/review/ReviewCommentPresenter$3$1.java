package com.cybezo.review;

import com.cybezo.dialog.MessageBoxFactory;

/**
 * Dismisses the sending box on the UI thread after a voice comment is created.
 */
class ReviewCommentPresenter$3$1
  implements Runnable
{
  final ReviewCommentPresenter$3 task;

  ReviewCommentPresenter$3$1(ReviewCommentPresenter$3 task)
  {
    this.task = task;
  }
  
  @Override
  public void run()
  {
    MessageBoxFactory.dismissLoading(this.task.presenter.getPage().getSupportFragmentManager());
  }
}
