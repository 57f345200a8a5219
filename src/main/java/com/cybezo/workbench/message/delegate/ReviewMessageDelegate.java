/*
 * Handles review messages, which come in two forms: invitations and review comments. For
 * invitations, the subtitle is "you started a review" when the review's owner id matches the
 * signed-in user, otherwise an invitation line with the reviewer's name, and the description is
 * null. Review comments follow the same subtitle and description rules as comment messages, with
 * the all-reviewers phrase passed to the highlighter.
 */
package com.cybezo.workbench.message.delegate;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.model.user.UserInfo;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.workbench.message.view.BaseMessageItemHolder;

public class ReviewMessageDelegate extends BaseMessageDelegate {

    public ReviewMessageDelegate(Context context) {
        super(context);
    }

    @Override
    public BaseMessageItemHolder createItemHolder(ViewGroup parent) {
        return new ViewHolder(this, context, parent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createItemHolder(parent);
    }

    @Override
    public boolean isForViewType(Object object) {
        return object instanceof Message && ((Message) object).isType(MessageType.review);
    }

    static class ViewHolder extends BaseMessageItemHolder<Message.ReviewBundle> {
        final ReviewMessageDelegate owner;
        private final String voiceLabel;
        private final String mentionLabel;
        /**
         * Fetched once when the holder is created and reused for every message this holder binds.
         */
        private final UserInfo currentUser;

        public ViewHolder(ReviewMessageDelegate owner, Context context, ViewGroup parent) {
            super(context, parent);
            this.owner = owner;
            voiceLabel = context.getString(R.string.voice_with_bracket);
            mentionLabel = context.getString(R.string.someone_at_you_with_bracket);
            currentUser = SettingProvider.getContact(context);
        }

        @Override
        protected CharSequence getTitleText(Message message, Message.ReviewBundle bundle) {
            return bundle.review_name;
        }


        @Override
        protected CharSequence getSubtitleText(Message message, Message.ReviewBundle bundle) {
            if (bundle.is_review_invitation) {
                // additional_info is checked for null before its owner id is read. When it is
                // absent or the ids differ, the reviewer's name fills the invitation string.
                return message.getAdditional_info() != null && message.getAdditional_info().review_owner_id == currentUser.getId() ? owner.context.getString(R.string.you_start_one_review) : owner.context.getString(R.string.someone_invite_join_review, bundle.reviewer_full_name);
            } else if (bundle.is_voice || message.getUnread_count() <= 0 || !SpannableHelper.mentionsCurrentUser(owner.context, bundle.content)) {
                return bundle.reviewer_full_name + ": ";
            } else {
                // Unread text comments that mention the current user get a highlighted mention prefix
                return SpannableHelper.highlight(mentionLabel + bundle.reviewer_full_name + ": ", mentionLabel, Color.RED);
            }
        }

        @Override
        protected CharSequence getDescriptionText(Message message, Message.ReviewBundle bundle) {
            // Invitations skip both branches and return null, so they get no description text.
            if (!bundle.is_review_invitation) {
                if (bundle.is_voice) {
                    return message.getUnread_count() > 0 ? SpannableHelper.highlight(voiceLabel, voiceLabel, Color.RED) : voiceLabel;
                } else {
                    // Null is passed as the colour for the all-reviewers match.
                    return SpannableHelper.highlight(bundle.content, owner.context.getString(R.string.all_reviewer), null);
                }
            }
            return null;
        }

        @Override
        protected int resolveIconResId(Message message, Message.ReviewBundle bundle) {
            return R.drawable.vector_message_review;
        }

    }
}
