/*
 * Drives a review's comment screen. It loads the review and its comments, sends text or voice
 * comments, confirms and deletes comments, and handles the reviewer-selection result, passing
 * every outcome to the IReviewCommentView given at construction. Network work runs either as
 * TaskBuilder tasks or through NetEngine callbacks. Both are static nested classes that keep a
 * reference back to the presenter and reach the view through its commentView field. Sending shows
 * a loading box first, which the task's hooks later dismiss. Deletion takes two steps:
 * confirmDelete opens a dialog, and only its positive button leads to deleteComment and, on a
 * successful response, to onCommentRemoved.
 */
package com.cybezo.review;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cybezo.CybezoRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.comments.CommentPresenter;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.ReviewApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.pousheng.R;
import com.cybezo.review.view.IReviewCommentView;
import com.cybezo.task.CreateReviewCommentTask;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReviewCommentPresenter extends CommentPresenter {
    /**
     * Every nested task and callback reads this field directly, so it is the single sink for
     * results and must be set before any load, send or delete starts.
     */
    IReviewCommentView commentView;

    public ReviewCommentPresenter(BasePageInterface page, IReviewCommentView view) {
        super(page);
        commentView = view;
    }

    /**
     * The task reports to the view from inside its process method, so nothing arrives through
     * onResult.
     */
    public void loadReview(long reviewId) {
        TaskBuilder.getInstance().execute(new LoadReviewTask(this, reviewId));
    }

    public void sendTextComment(long reviewId, String text) {
        // Null or empty text sends nothing and shows no loading box. Otherwise the box is shown
        // before the task starts, so the task's success and failure hooks always have a box to
        // dismiss.
        if (!TextUtils.isEmpty(text)) {
            MessageBoxFactory.showLoading(getPage().getSupportFragmentManager(), getText(R.string.sending));
            Bundle bundle = new Bundle();
            bundle.putString("content", text);
            // The review id goes in boxed as a Serializable under "review_id", next to the text
            // under "content".
            bundle.putSerializable("review_id", reviewId);
            TaskBuilder.getInstance().execute(new SendTextCommentTask(this, getPage().getBaseActivity()), bundle);
        }
    }

    /**
     * Unlike the text path, there is no emptiness check here, so the loading box and the request
     * go out for any voice key. The duration is stored as a long under "voice_length".
     */
    public void sendVoiceComment(long reviewId, String voiceKey, long duration) {
        MessageBoxFactory.showLoading(getPage().getSupportFragmentManager(), getText(R.string.sending));
        Bundle bundle = new Bundle();
        bundle.putSerializable("review_id", reviewId);
        bundle.putString("voice_data", voiceKey);
        bundle.putLong("voice_length", duration);
        TaskBuilder.getInstance().execute(new SendVoiceCommentTask(this, getPage().getBaseActivity()), bundle);
    }

    public void openReview(BaseFragment baseFragment, long reviewId) {
        CybezoRedirector.openReviewAtSelect(baseFragment, reviewId);
    }

    /**
     * The dialog itself deletes nothing; OnDeleteConfirmClick decides whether deleteComment runs,
     * based on the button pressed.
     */
    public void confirmDelete(Comment model) {
        SimpleDialogBuilder.builder().setContent("你确定要删除这条回复吗？")
                .setOkText(getText(R.string.delete)).setCancelText(getText(R.string.ask_next))
                .setOnClickListener(new OnDeleteConfirmClick(this, model))
                .build().show(getPage().getBaseActivity().getSupportFragmentManager(), "comment_delete_dialog");
    }

    /**
     * Package-private so the confirm listener can call it. It posts the delete request by comment
     * id and leaves the outcome to DeleteCommentCallback.
     */
    void deleteComment(Comment model) {
        NetEngine.post().withParams(ReviewApi.deleteReviewComment(model.id)).request(DataTypes.SimpleResponse.class)
                .request(new DeleteCommentCallback(this, model));
    }

    /**
     * The action label is compared with the localized delete string, so any other action name is
     * ignored here.
     */
    public void onCommentAction(Comment comment, String actionName) {
        if (getText(R.string.delete).equals(actionName))
            confirmDelete(comment);
    }

    /**
     * The page held by the presenter is cast to a support Fragment, so this is only valid when the
     * page is a Fragment.
     */
    public void openContact(Contact obj) {
        CybezoRedirector.openContactManager((Fragment) page, obj);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code 3 returns the users picked in the selection screen
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // A result with no data or no extras is still consumed (true is returned), but the
            // view is not updated.
            if (data != null && data.getExtras() != null) {
                List<Serializable> selectReviewerUsers = (List<Serializable>) data.getSerializableExtra("selected_list");
                List<User> userList = new ArrayList<>();
                // Entries that are not User instances are skipped, so a list of three items with
                // two Users shows two reviewers.
                for (Serializable item : selectReviewerUsers) {
                    if (item instanceof User) {
                        userList.add((User) item);
                    }
                }
                // If no User survives the filter, the view keeps its current reviewers.
                if (!userList.isEmpty()) {
                    commentView.showReviewers(userList);
                }
            }
            return true;
        }
        // Any other request or result code goes to CommentPresenter's handling.
        return super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Makes two blocking GET requests in turn on the task thread: the review info first, then its
     * comments. The comments are fetched only when the info came back non-null.
     */
    static class LoadReviewTask
      extends BaseProcessable
    {
      final ReviewCommentPresenter presenter;
      final long reviewId;

      LoadReviewTask(ReviewCommentPresenter presenter, long reviewId)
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
          if (localReviewInfoBundle != null) {
            localReviewInfoComments = (DataTypes.ReviewInfoComments)NetEngine.get().withParams(ReviewApi.getReviewComments(this.reviewId)).request(DataTypes.ReviewInfoComments.class).execute();
          }
          this.presenter.commentView.showLoadingFailed();
          // The comment list passed is null when either response was null, so the view must accept
          // a null list.
          this.presenter.commentView.showReviewInfo(localReviewInfoBundle, localReviewInfoComments != null ? localReviewInfoComments.review_comments : null);
        }
        catch (NetworkException localNetworkException)
        {
          // A NetworkException from either request ends here, and showReviewInfo is not reached.
          this.presenter.showError(localNetworkException);
        }
        return null;
      }
  
      @Override
      protected void onResult(Object paramObject) {}
    }

    /**
     * Fills in the CreateReviewCommentTask hooks for a text comment. It keeps the presenter to
     * reach the view and the loading box.
     */
    static class SendTextCommentTask
      extends CreateReviewCommentTask
    {
      final ReviewCommentPresenter presenter;

      SendTextCommentTask(ReviewCommentPresenter presenter, BaseActivity activity)
      {
        super(activity);
        this.presenter = presenter;
      }
  
      @Override
      protected void onCommentFailed()
      {
        // On failure only the loading box is dismissed; the view is not told.
        MessageBoxFactory.dismissLoading(this.presenter.getPage().getSupportFragmentManager());
      }
  
      @Override
      protected void onCommentCreated(DataTypes.CreateCommentResponse result)
      {
        // The view gets the new comment before any no-permission dialog, so the comment is shown
        // even when some receivers were filtered out.
        this.presenter.commentView.onCommentAdded(result);
        // The dialog lists the receivers and groups that the server filtered out of the
        // notification.
        if (result.hasAccessException()) {
          this.presenter.showNoPermissionDialog(result.filtered_out_message_receivers, result.filtered_out_message_groups);
        }
        AnalysisManager.trackEvent(this.presenter.getPageContext(), EventType.Send_ReviewComment_Text);
        // The loading box is dismissed through runOnUiThread, because this hook may run off the
        // main thread.
        this.presenter.getPage().runOnUiThread(new DismissTextSendingBox(this));
      }
  
      @Override
      public boolean onFailure(NetworkException error)
      {
        // Network errors are passed to the presenter's shared comment-error handling.
        this.presenter.onCommentError(error);
        return true;
      }

      static class DismissTextSendingBox
        implements Runnable
      {
        final SendTextCommentTask task;

        DismissTextSendingBox(SendTextCommentTask task)
        {
          this.task = task;
        }
  
        @Override
        public void run()
        {
          MessageBoxFactory.dismissLoading(this.task.presenter.getPage().getSupportFragmentManager());
        }
      }
    }

    /**
     * Same flow as SendTextCommentTask: the view is updated, then the permission dialog, tracking
     * and loading-box dismissal follow. Only the tracked event type differs.
     */
    static class SendVoiceCommentTask
      extends CreateReviewCommentTask
    {
      final ReviewCommentPresenter presenter;

      SendVoiceCommentTask(ReviewCommentPresenter presenter, BaseActivity activity)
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
        if (result.hasAccessException()) {
          this.presenter.showNoPermissionDialog(result.filtered_out_message_receivers, result.filtered_out_message_groups);
        }
        // Logged as a voice send, which keeps voice and text comments apart in analytics.
        AnalysisManager.trackEvent(this.presenter.getPageContext(), EventType.Send_ReviewComment_Voice);
        this.presenter.getPage().runOnUiThread(new DismissVoiceSendingBox(this));
      }
  
      @Override
      public boolean onFailure(NetworkException error)
      {
        this.presenter.onCommentError(error);
        return true;
      }

      static class DismissVoiceSendingBox
        implements Runnable
      {
        final SendVoiceCommentTask task;

        DismissVoiceSendingBox(SendVoiceCommentTask task)
        {
          this.task = task;
        }
  
        @Override
        public void run()
        {
          MessageBoxFactory.dismissLoading(this.task.presenter.getPage().getSupportFragmentManager());
        }
      }
    }

    static class OnDeleteConfirmClick
      implements DialogInterface.OnClickListener
    {
      final ReviewCommentPresenter presenter;
      final Comment model;

      OnDeleteConfirmClick(ReviewCommentPresenter presenter, Comment model)
      {
        this.presenter = presenter;
        this.model = model;
      }
  
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        // The dialog closes for every button. Only BUTTON_POSITIVE, the one labelled delete, goes
        // on to send the request, so the other button just closes it.
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
          this.presenter.deleteComment(this.model);
        }
      }
    }

    static class DeleteCommentCallback
      implements NetCallBack<DataTypes.SimpleResponse>
    {
      final ReviewCommentPresenter presenter;
      final Comment model;

      DeleteCommentCallback(ReviewCommentPresenter presenter, Comment model)
      {
        this.presenter = presenter;
        this.model = model;
      }
  
      @Override
      public void onSuccess(DataTypes.SimpleResponse result)
      {
        // A response with success false leaves the comment in the view and shows no error; only
        // network failures reach showError.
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
}
