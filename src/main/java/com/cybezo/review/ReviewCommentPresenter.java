package com.cybezo.review;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cybezo.CybezoRedirector;
import com.cybezo.comments.CommentPresenter;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.network.restful.ReviewApi;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.pousheng.R;
import com.cybezo.review.view.IReviewCommentView;
import com.cybezo.taskpoll.TaskBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the review comment page; it loads the review, sends text and voice comments,
 * deletes comments and handles picked reviewers.
 */
public class ReviewCommentPresenter extends CommentPresenter {
    IReviewCommentView commentView;

    public ReviewCommentPresenter(BasePageInterface page, IReviewCommentView view) {
        super(page);
        commentView = view;
    }

    /**
     * Runs on a task thread; the review info and its comments are fetched in sequence inside one
     * task.
     */
    public void loadReview(long reviewId) {
        TaskBuilder.getInstance().execute(new ReviewCommentPresenter$1(this, reviewId));
    }

    public void sendTextComment(long reviewId, String text) {
        // Empty or null text sends nothing and shows no loading box.
        if (!TextUtils.isEmpty(text)) {
            // The loading box stays up until the task's created or failed callback dismisses it.
            MessageBoxFactory.showLoading(getPage().getSupportFragmentManager(), getText(R.string.sending));
            Bundle bundle = new Bundle();
            bundle.putString("content", text);
            // The review id is stored as a Serializable (a boxed Long), not with putLong.
            bundle.putSerializable("review_id", reviewId);
            TaskBuilder.getInstance().execute(new ReviewCommentPresenter$2(this, getPage().getBaseActivity()), bundle);
        }
    }

    /**
     * No empty check here, unlike text comments; voiceKey and duration go out as given.
     */
    public void sendVoiceComment(long reviewId, String voiceKey, long duration) {
        MessageBoxFactory.showLoading(getPage().getSupportFragmentManager(), getText(R.string.sending));
        Bundle bundle = new Bundle();
        bundle.putSerializable("review_id", reviewId);
        bundle.putString("voice_data", voiceKey);
        bundle.putLong("voice_length", duration);
        TaskBuilder.getInstance().execute(new ReviewCommentPresenter$3(this, getPage().getBaseActivity()), bundle);
    }

    public void openReview(BaseFragment baseFragment, long reviewId) {
        CybezoRedirector.openReviewAtSelect(baseFragment, reviewId);
    }

    /**
     * The delete dialog only calls deleteComment when the positive button is pressed.
     */
    public void confirmDelete(Comment model) {
        SimpleDialogBuilder.builder().setContent("你确定要删除这条回复吗？")
                .setOkText(getText(R.string.delete)).setCancelText(getText(R.string.ask_next))
                .setOnClickListener(new ReviewCommentPresenter$4(this, model))
                .build().show(getPage().getBaseActivity().getSupportFragmentManager(), "comment_delete_dialog");
    }

    void deleteComment(Comment model) {
        NetEngine.post().withParams(ReviewApi.deleteReviewComment(model.id)).request(DataTypes.SimpleResponse.class)
                .request(new ReviewCommentPresenter$5(this, model));
    }

    /**
     * Only the delete action is handled; any other action name is ignored.
     */
    public void onCommentAction(Comment comment, String actionName) {
        if (getText(R.string.delete).equals(actionName))
            confirmDelete(comment);
    }

    public void openContact(Contact obj) {
        CybezoRedirector.openContactManager((Fragment) page, obj);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code 3 returns the users picked in the selection screen
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // A null intent or one with no extras still counts as handled and returns true.
            if (data != null && data.getExtras() != null) {
                List<Serializable> selectReviewerUsers = (List<Serializable>) data.getSerializableExtra("selected_list");
                List<User> userList = new ArrayList<>();
                // Items that are not User are skipped, so a mixed list keeps only its users.
                for (Serializable item : selectReviewerUsers) {
                    if (item instanceof User) {
                        userList.add((User) item);
                    }
                }
                // An empty selection leaves the shown reviewers as they were.
                if (!userList.isEmpty()) {
                    commentView.showReviewers(userList);
                }
            }
            return true;
        }
        // Any other request code, or a result other than OK, goes to the base presenter.
        return super.onActivityResult(requestCode, resultCode, data);

    }
}
