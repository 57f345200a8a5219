/*
 * Renders message rows in a RecyclerView by turning each bound object into a Message and passing
 * it, together with one shared divider drawable, to a holder that a subclass supplies. On every
 * bind it also wires the holder's two swipe-menu buttons. Each button first closes the swipe menu,
 * then, if a listener is set, reports the clicked view, an action label (delete or mark as read),
 * the message and the view id. While no listener is set, a button click only closes the menu.
 */
package com.cybezo.workbench.message.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.model.message.Message;
import com.cybezo.pousheng.R;
import com.cybezo.workbench.message.view.BaseMessageItemHolder;

import java.util.List;

public abstract class BaseMessageDelegate extends ListAdapterDelegate {
    protected Context context;
    /**
     * Read when a button is clicked, not when the row is bound, so a listener set or replaced
     * later also applies to rows already on screen.
     */
    OnSwipeMenuClickListener<Message> swipeMenuClickListener;
    private Drawable dividerDrawable;

    public BaseMessageDelegate(Context context) {
        this.context = context;
        // Loaded once per delegate and handed to every holder it binds, so all rows share this one
        // drawable instance.
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_message_list_v2);
    }

    @Override
    protected void onBindViewHolder(Object message, int position, RecyclerView.ViewHolder holder, List payloads) {
        // The cast depends on each subclass's isForViewType accepting only Message objects;
        // anything else reaching here would throw ClassCastException.
        bindMessage((Message) message, position, holder, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createItemHolder(parent);
    }

    public abstract BaseMessageItemHolder createItemHolder(ViewGroup parent);

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<Message> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    protected void bindMessage(final Message message, int position, RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        // The holder must be one built by createItemHolder, which always returns a
        // BaseMessageItemHolder.
        final BaseMessageItemHolder itemHolder = (BaseMessageItemHolder) viewHolder;
        itemHolder.bindMessage(message, dividerDrawable);

        // New listeners are made on each bind and capture this message, so a recycled holder
        // reports the message it currently shows. The first listener sends the delete label and
        // the second the mark-as-read label; swapping the arguments would swap the actions.
        itemHolder.setButtonListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemHolder.closeSwipeMenu();
                if (swipeMenuClickListener != null) {
                    swipeMenuClickListener.onSwipeMenuClick(v, context.getString(R.string.delete), message, v.getId());
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemHolder.closeSwipeMenu();
                if (swipeMenuClickListener != null) {
                    swipeMenuClickListener.onSwipeMenuClick(v, context.getString(R.string.mark_as_read), message, v.getId());
                }
            }
        });
    }

}
