package com.cybezo.review;

import com.cybezo.dialog.MessageBoxFactory;

/**
 * Dismisses the sending box on the UI thread after a text comment is created.
 */
class ReviewCommentPresenter$2$1
  implements Runnable
{
  final ReviewCommentPresenter$2 task;

  ReviewCommentPresenter$2$1(ReviewCommentPresenter$2 task)
  {
    this.task = task;
  }
  
  @Override
  public void run()
  {
    MessageBoxFactory.dismissLoading(this.task.presenter.getPage().getSupportFragmentManager());
  }
}
