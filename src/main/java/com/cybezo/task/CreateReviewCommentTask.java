package com.cybezo.task;

import android.os.Bundle;

import com.cybezo.framework.BaseActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.taskpoll.BaseProcessable;

/**
 * Posts a comment on a review. The bundle holds "review_id" (a Serializable Long) and either the
 * text as "content" or a recorded voice file as "voice_data" (its path) with "voice_length"
 * (seconds). A network error goes to onFailure first and, when that leaves it unhandled, to the
 * activity; then, on the main thread, a created comment goes to onCommentCreated and a failed one
 * to onCommentFailed.
 */
public abstract class CreateReviewCommentTask extends BaseProcessable<DataTypes.CreateCommentResponse> {
    private final BaseActivity activity;

    public CreateReviewCommentTask(BaseActivity activity) {
        this.activity = activity;
    }

    protected abstract void onCommentCreated(DataTypes.CreateCommentResponse response);

    protected abstract void onCommentFailed();

    /**
     * Returns true when the network error has been dealt with.
     */
    public boolean onFailure(NetworkException error) {
        return false;
    }

    @Override
    protected DataTypes.CreateCommentResponse process(Bundle bundle) {
        // "review_id" must be stored as a Long. Any other type throws ClassCastException, which
        // BaseProcessable turns into a null result, and onCommentFailed() follows.
        Long reviewId = (Long) bundle.getSerializable("review_id");
        return NetworkManager.getOrCreateInstance(activity).createReviewComment(reviewId, bundle.getString("content"),
                bundle.getString("voice_data"), bundle.getLong("voice_length"), new ExceptionHandleCallBack() {
                    @Override
                    public boolean handleException(NetworkException e) {
                        if (!onFailure(e)) {
                            activity.handleException(e);
                        }
                        // Always reports the error as handled, whether onFailure or the activity
                        // took it.
                        return true;
                    }
                });
    }

    @Override
    protected void onResult(DataTypes.CreateCommentResponse result) {
        // Null covers every failure, including an exception thrown in process, so each run ends in
        // exactly one of the two callbacks.
        if (result != null) {
            onCommentCreated(result);
        } else {
            onCommentFailed();
        }
    }
}
