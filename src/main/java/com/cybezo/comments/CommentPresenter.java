/*
 * Shows comment errors on a page: a dialog naming the users and groups without comment permission,
 * and a toast or a generic error for a failed comment request.
 */
package com.cybezo.comments;

import android.content.Context;
import android.content.DialogInterface;

import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.ToastType;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.pousheng.R;

import java.util.ArrayList;

public class CommentPresenter extends BaseEventPresenter {
    public CommentPresenter(BasePageInterface page) {
        super(page);
    }

    /**
     * Joins names with "、": users by name, then groups as name(count), followed by the
     * no-permission message. For users A and B and group G with 5 members, the text is "A、B、G(5)"
     * plus the message. A user gets a separator after it when another user follows or any group
     * exists.
     */
    public void showNoPermissionDialog(ArrayList<User> users, ArrayList<Group> groups) {
        StringBuilder sb = new StringBuilder();
        if (users != null) {
            for (int i = 0; i < users.size(); i++) {
                sb.append(users.get(i).getName());
                if ((users.size() > 0 && i < users.size() - 1) || (groups != null && groups.size() > 0)) {
                    sb.append("、");
                }
            }
        }
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                sb.append(groups.get(i).getName());
                sb.append("(").append(groups.get(i).getUser_count()).append(")");
                if (groups.size() > 0 && i < groups.size() - 1) {
                    sb.append("、");
                }
            }
        }
        Context context = getPageContext();
        sb.append(context.getString(R.string.no_comment_permission_and_cant_recive_msg));
        // The single OK button only dismisses the dialog.
        SimpleDialogBuilder.builder().setContent(sb.toString()).setOkText(context.getString(R.string.ok)).setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).build().show(getPage().getSupportFragmentManager(), "comment_error");
    }

    /**
     * A validation error gets a specific invalid-contact toast; anything else, including null,
     * goes to showError.
     */
    public void onCommentError(NetworkException exception) {
        if (exception != null && exception.getExceptionType() == NetworkException.NetExcep.action_validation_error) {
            MessageBoxFactory.showTypedToast(getPageContext(), getPageContext().getString(R.string.exception_invalid_contact), ToastType.error);
        } else {
            showError(exception);
        }
    }
}
