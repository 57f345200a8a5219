/*
 * Binds a collaborator to a contact row. A user gets a name, colour and tags; a group gets its
 * member count and tags plus a department or group icon. Every row also gets the role name as info
 * text, no label, a hidden radio button and the given divider drawable.
 */
package com.cybezo.folderlist.holder;

import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.view.View;

import com.cybezo.contacts.holder.ContactItemHolderV2;
import com.cybezo.model.Collaber;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.pousheng.R;

public class CollaberItemHolder extends ContactItemHolderV2 {
    public CollaberItemHolder(View itemView) {
        super(itemView);

    }

    public void bind(Collaber collaber, Drawable drawable) {
        if (!collaber.is_group) {
            if (collaber.user.getLogin() != null) {
                // An active user shows the name, an inactive one shows the login; when the login
                // is null, the name and tags are not set here, but the user is still bound.
                bindUserInfo(collaber.user.is_active() ? collaber.user.getName() : collaber.user.getLogin(), collaber.user.is_active(), collaber.current_user, collaber.accepted);
            }
            bindUser(collaber.user);

        } else {
            bindGroupInfo(collaber.user.getName(), collaber.user.getUser_count(), collaber.current_user, collaber.accepted);
            if (collaber.isDepartment()) {
                setIcon(R.drawable.vector_circle_department);
            } else {
                setIcon(R.drawable.vector_circle_group);
            }
        }
        setLabelText(null);
        // The role is rebuilt from final_role and mapped to a string resource.
        setInfoText(context.getString(getRoleNameId(CollaberRole.create(collaber.final_role))));
        hideRadioButton();
        setDrawable(drawable);
    }

    /**
     * Any role not listed, including editor, falls back to the editor string.
     */
    @StringRes
    private int getRoleNameId(CollaberRole role) {
        switch (role) {
            case viewer:
                return R.string.viewer;
            case previewer:
                return R.string.previewer;
            case uploader:
                return R.string.uploader;
            case previewer_uploader:
                return R.string.previewer_uploader;
            case coowner:
                return R.string.coowner;
            case viewer_uploader:
                return R.string.viewer_uploader;
            case owner:
                return R.string.owner;
            default:
                return R.string.editor;
        }
    }

    /**
     * Tags are concatenated in a fixed order; a group that is not accepted and includes the
     * current user gets the not-accepted tag and then the include-me tag, and neither case gives
     * an empty string.
     */
    public void bindGroupInfo(String name, int userCount, boolean me, boolean accepted) {
        setNameText(name, context.getString(R.string.member_by_count_with_bracket, userCount));
        String tags = "";
        if (!accepted) {
            tags += context.getString(R.string.not_accepted_with_bracket);
        }
        if (me) {
            tags += context.getString(R.string.include_me_with_bracket);
        }
        setTagText(tags);
    }

    /**
     * Inactive users get the subtitle colour, and the not-accepted tag is suppressed for them. For
     * an inactive, unaccepted current user, the tags are the me tag and then the not-active tag.
     */
    public void bindUserInfo(String userName, boolean isactivated, boolean isMe, boolean accepted) {
        setNameText(userName);
        setNameColor(isactivated ? R.color.black : R.color.apapter_item_subtitle);
        String tags = "";
        if (!accepted && isactivated) {
            tags += context.getString(R.string.not_accepted_with_bracket);
        }
        if (isMe) {
            tags += context.getString(R.string.me_with_bracket);
        }
        if (!isactivated) {
            tags += context.getString(R.string.not_active_with_bracket);
        }
        setTagText(tags);
    }
}
