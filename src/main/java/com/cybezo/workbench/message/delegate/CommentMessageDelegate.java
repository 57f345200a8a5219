/*
 * Handles comment messages. The row title is the commented item's name and the subtitle is the
 * commenter's name followed by a colon. When the message is unread, is not a voice comment and
 * mentions the current user, the subtitle gains a mention label highlighted in red. The
 * description is either a voice label, red while unread, or the comment text with the
 * all-collaborators phrase passed to the highlighter.
 */
package com.cybezo.workbench.message.delegate;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cybezo.baseutils.SpannableHelper;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.pousheng.R;
import com.cybezo.workbench.message.view.BaseMessageItemHolder;

public class CommentMessageDelegate extends BaseMessageDelegate {

    public CommentMessageDelegate(Context context) {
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
        return object instanceof Message && ((Message) object).isType(MessageType.comment);
    }

    static class ViewHolder extends BaseMessageItemHolder<Message.CommentBundle> {
        final CommentMessageDelegate owner;
        /**
         * Both labels are resolved once when the holder is built and then reused on every bind
         * instead of being looked up each time.
         */
        private final String voiceLabel;
        private final String mentionLabel;

        public ViewHolder(CommentMessageDelegate owner, Context context, ViewGroup parent) {
            super(context, parent);
            this.owner = owner;
            voiceLabel = context.getString(R.string.voice_with_bracket);
            mentionLabel = context.getString(R.string.someone_at_you_with_bracket);
        }

        @Override
        protected CharSequence getTitleText(Message message, Message.CommentBundle bundle) {
            return bundle.item_name;
        }


        @Override
        protected CharSequence getSubtitleText(Message message, Message.CommentBundle bundle) {
            // Unread text comments that mention the current user get a highlighted mention prefix
            if (bundle.is_voice || message.getUnread_count() <= 0 || !SpannableHelper.mentionsCurrentUser(owner.context, bundle.content)) {
                // Taken when the comment is voice, already read (count 0 or less), or does not
                // mention the user. Example: unread count 2 with a text comment that mentions the
                // user skips this branch and returns mentionLabel + name + ": ", with only the
                // label part in red.
                return bundle.user_full_name + ": ";
            } else {
                return SpannableHelper.highlight(mentionLabel + bundle.user_full_name + ": ", mentionLabel, Color.RED);
            }
        }

        @Override
        protected CharSequence getDescriptionText(Message message, Message.CommentBundle bundle) {
            if (bundle.is_voice) {
                // Voice comments show no content; the label turns red only while the unread count
                // is above zero.
                return message.getUnread_count() > 0 ? SpannableHelper.highlight(voiceLabel, voiceLabel, Color.RED) : voiceLabel;
            } else {
                // Null is passed as the colour for the all-collaborators match.
                return SpannableHelper.highlight(bundle.content, owner.context.getString(R.string.all_collaber), null);
            }
        }

        @Override
        protected int resolveIconResId(Message message, Message.CommentBundle bundle) {
            return R.drawable.vector_message_comment;
        }

    }
}
