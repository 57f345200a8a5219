/*
 * Handles messages of the collab type. Its holder shows a fixed collaboration title, the sender's
 * name as subtitle, a description picked from the bundle's collab_type, and a fixed collaboration
 * icon. The holder keeps a reference to its delegate only to reach that delegate's context for
 * string lookups.
 */
package com.cybezo.workbench.message.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.pousheng.R;
import com.cybezo.workbench.message.view.BaseMessageItemHolder;

public class CollabMessageDelegate extends BaseMessageDelegate {
    public CollabMessageDelegate(Context context) {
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
        // The instanceof test runs first, so null and non-Message items return false before the
        // cast is reached.
        return object instanceof Message && ((Message) object).isType(MessageType.collab);
    }

    static class ViewHolder extends BaseMessageItemHolder<Message.CollabItemBundle> {
        final CollabMessageDelegate owner;

        public ViewHolder(CollabMessageDelegate owner, Context context, ViewGroup parent) {
            super(context, parent);
            this.owner = owner;
        }

        @Override
        protected CharSequence getTitleText(Message message, Message.CollabItemBundle bundle) {
            return owner.context.getString(R.string.menu_collab_message);
        }

        @Override
        protected CharSequence getSubtitleText(Message message, Message.CollabItemBundle bundle) {
            return bundle.sender_name;
        }

        @Override
        protected CharSequence getDescriptionText(Message message, Message.CollabItemBundle bundle) {
            // The constant is on the left of equals, so a null collab_type takes the final else
            // branch instead of throwing. For example, "department" selects the department format
            // filled with group_name. In each branch the first format argument is an empty string,
            // so that placeholder renders blank.
            if ("group".equals(bundle.collab_type)) {
                return String.format(owner.context.getString(R.string.collab_title_info_group), "", bundle.group_name);
            } else if ("department".equals(bundle.collab_type)) {
                return String.format(owner.context.getString(R.string.collab_title_info_department), "", bundle.group_name);
            } else {
                // Any other collab_type, null included, gets the generic text, and only the blank
                // first argument is supplied.
                return String.format(owner.context.getString(R.string.collab_title_info), "");
            }
        }

        @Override
        protected int resolveIconResId(Message message, Message.CollabItemBundle bundle) {
            return R.drawable.vector_message_collaboration;
        }
    }

}
