package com.cybezo.task;

import android.os.Bundle;

import com.cybezo.framework.BaseActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.taskpoll.BaseProcessable;

/**
 * Posts a comment on a file. The bundle holds the file as "ItemInfo" and either the text as
 * "content" or a recorded voice file as "voice_data" (its path) with "voice_length" (seconds).
 * A created comment goes to onCommentCreated on the main thread; a network error goes to
 * onCommentFailed first and, when that leaves it unhandled, to the activity.
 */
public abstract class CreateCommentTask extends BaseProcessable<DataTypes.CreateCommentResponse> {
    private final BaseActivity activity;

    public CreateCommentTask(BaseActivity activity) {
        this.activity = activity;
    }

    protected abstract void onCommentCreated(DataTypes.CreateCommentResponse response);

    /**
     * Returns true when the failure has been dealt with.
     */
    public boolean onCommentFailed(NetworkException e) {
        return false;
    }

    @Override
    protected DataTypes.CreateCommentResponse process(Bundle bundle) {
        // "ItemInfo" must be a FileItem. A missing one throws here, BaseProcessable turns that
        // into a null result, and then no callback runs.
        FileItem item = (FileItem) bundle.getSerializable("ItemInfo");
        return NetworkManager.getOrCreateInstance(activity).createComment(item.id, bundle.getString("content"),
                bundle.getString("voice_data"), bundle.getLong("voice_length"), new ExceptionHandleCallBack() {
                    @Override
                    public boolean handleException(NetworkException e) {
                        if (!onCommentFailed(e)) {
                            activity.handleException(e);
                        }
                        // Always reports the error as handled, whether onCommentFailed or the
                        // activity took it.
                        return true;
                    }
                });
    }

    @Override
    protected void onResult(DataTypes.CreateCommentResponse result) {
        // A null result produces no callback; failures surface only through
        // onCommentFailed(NetworkException).
        if (result != null) {
            onCommentCreated(result);
        }
    }
}
