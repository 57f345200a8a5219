/*
 * Handles follow messages with fixed text. Its holder shows a constant follow title, the followed
 * item's name as subtitle, a constant "new follow message" description and a subscribe icon. It is
 * the only holder in this group that overrides showUnreadCount.
 */
package com.cybezo.workbench.message.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.pousheng.R;
import com.cybezo.workbench.message.view.BaseMessageItemHolder;

public class FollowMessageDelegate extends BaseMessageDelegate {

    public FollowMessageDelegate(Context context) {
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
        return object instanceof Message && ((Message) object).isType(MessageType.follow);
    }

    static class ViewHolder extends BaseMessageItemHolder<Message.FollowItemBundle> {
        final FollowMessageDelegate owner;

        public ViewHolder(FollowMessageDelegate owner, Context context, ViewGroup parent) {
            super(context, parent);
            this.owner = owner;
        }

        /**
         * Returns false for follow rows, while the other delegates here keep whatever the base
         * holder's hook returns.
         */
        @Override
        protected boolean showUnreadCount() {
            return false;
        }

        @Override
        protected CharSequence getTitleText(Message message, Message.FollowItemBundle bundle) {
            return owner.context.getString(R.string.follow_message);
        }

        @Override
        protected CharSequence getSubtitleText(Message message, Message.FollowItemBundle bundle) {
            // Reads through the nested item object, so bundle.item must be non-null here.
            return bundle.item.name;
        }

        @Override
        protected CharSequence getDescriptionText(Message message, Message.FollowItemBundle bundle) {
            return owner.context.getString(R.string.has_new_follow_message);
        }

        @Override
        protected int resolveIconResId(Message message, Message.FollowItemBundle bundle) {
            return R.drawable.vector_message_subscribe;
        }
    }
}
