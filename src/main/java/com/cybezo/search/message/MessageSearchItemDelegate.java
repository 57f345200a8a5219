/*
 * Renders BaseMessage search results as rows inflated from message_item_v2 and hands each row its
 * item plus the swipe-menu listener set by the fragment.
 */
package com.cybezo.search.message;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.model.message.MessageSearch.BaseMessage;
import com.cybezo.pousheng.R;

import java.util.List;

public class MessageSearchItemDelegate extends ListAdapterDelegate<BaseMessage> {
    private Context context;

    public MessageSearchItemDelegate(Context context) {
        this.context = context;
    }

    /**
     * Stays null until setSwipeMenuClickListener is called and is handed to each holder as it is
     * bound.
     */
    private OnSwipeMenuClickListener<BaseMessage> swipeMenuClickListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflates against the parent without attaching, so the RecyclerView can add the row
        // itself.
        return new MessageSearchItemHolder(context, LayoutInflater.from(context).inflate(R.layout.message_item_v2, parent, false));
    }

    @Override
    protected Class getItemClass() {
        // Reported to the base delegate as the item class this delegate renders.
        return BaseMessage.class;
    }

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<com.cybezo.model.message.MessageSearch.BaseMessage> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    @Override
    protected void onBindViewHolder(BaseMessage item, int position, RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        MessageSearchItemHolder holder = (MessageSearchItemHolder) viewHolder;
        holder.bind(item);
        // The listener is reattached with the current item on every bind, so a recycled holder
        // reports the item it is now showing.
        holder.setMenuClickListener(item, swipeMenuClickListener);
    }
}
