// Replaces a missing part of the bundled help-desk SDK: the message rows of the chat screen.
package com.zaldarix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvelix.utils.ResourceIDFinder;
import com.zaldarix.adapter.viewholder.SystemHolder;
import com.zaldarix.adapter.viewholder.TextReceiveHolder;
import com.zaldarix.model.IMMessage;
import com.zaldarix.model.MessageType;

import java.util.List;

/**
 * System notices (layout kf5_message_item_system) and texts (kf5_message_item_with_text_left).
 */
public class ChatAdapter extends BaseAdapter {

    private final Context context;
    /**
     * This is the caller's list, read directly and not copied, so after changing it the caller
     * must call notifyDataSetChanged.
     */
    private final List<IMMessage> messages;

    public ChatAdapter(Context context, List<IMMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public IMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so an id does not follow its message when rows are inserted or
        // removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // SYSTEM messages get type 0 and every other kind (text, image, voice, file) gets type 1.
        // This stays within the two types of getViewTypeCount.
        return getItem(position).getMessageType() == MessageType.SYSTEM ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IMMessage message = getItem(position);
        // The previous message, or null for the first row, is handed to bind along with this one.
        IMMessage last = position > 0 ? getItem(position - 1) : null;
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceIDFinder.getLayoutId("kf5_message_item_system"), parent, false);
                // The holder is not kept here; the getTag cast below expects it to be the view's
                // tag. ListView only recycles a convertView of the same view type, so a reused
                // view's tag is a holder of the matching class.
                new SystemHolder(convertView);
            }
            ((SystemHolder) convertView.getTag()).bind(message, position, last);
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceIDFinder.getLayoutId("kf5_message_item_with_text_left"), parent, false);
                new TextReceiveHolder(convertView);
            }
            ((TextReceiveHolder) convertView.getTag()).bind(message, position, last);
        }
        return convertView;
    }
}
