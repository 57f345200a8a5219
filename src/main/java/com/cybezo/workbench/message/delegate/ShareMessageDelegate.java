/*
 * Handles share_link messages. Its holder shows the shared item's name as title, the sender's full
 * name as subtitle, and a description chosen by item_type, where exactly "file" picks the file
 * text and anything else picks the folder text. The icon is always the share drawable.
 */
package com.cybezo.workbench.message.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.pousheng.R;
import com.cybezo.workbench.message.view.BaseMessageItemHolder;

public class ShareMessageDelegate extends BaseMessageDelegate {

    public ShareMessageDelegate(Context context) {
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
        return object instanceof Message && ((Message) object).isType(MessageType.share_link);
    }

    static class ViewHolder extends BaseMessageItemHolder<Message.ShareItemBundle> {
        final ShareMessageDelegate owner;

        public ViewHolder(ShareMessageDelegate owner, Context context, ViewGroup parent) {
            super(context, parent);
            this.owner = owner;
        }

        @Override
        protected CharSequence getTitleText(Message message, Message.ShareItemBundle bundle) {
            return bundle.item_name;
        }

        @Override
        protected CharSequence getSubtitleText(Message message, Message.ShareItemBundle bundle) {
            return bundle.sender_full_name;
        }

        @Override
        protected CharSequence getDescriptionText(Message message, Message.ShareItemBundle bundle) {
            // The comparison is exact and null-tolerant, so a null or unknown item_type is
            // described as a folder. The format argument is an empty string, so the placeholder
            // renders blank; the sender's name appears separately as the subtitle.
            if ("file".equals(bundle.item_type)) {
                return owner.context.getString(R.string.someone_share_file_to_you_1, "");
            } else {
                return owner.context.getString(R.string.someone_share_folder_to_you_1, "");
            }
        }

        @Override
        protected int resolveIconResId(Message message, Message.ShareItemBundle bundle) {
            return R.drawable.vector_message_share;
        }

    }
}
