/*
 * Binds Message.FollowItemBundle entries into RecyclerView rows as one delegate of a list adapter,
 * each row inflated from the follow child message layout. A divider drawable is loaded once in the
 * constructor and passed to every holder. Each bind wires two clicks: one listener goes to the
 * holder's bind call, and the other goes on the row's item view. Both forward the bundle and
 * position to optional listeners installed through the setters.
 */
package com.cybezo.workbench.message.follow;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.model.message.Message;
import com.cybezo.pousheng.R;

import java.util.List;

public class FollowChildItemDelegate extends ListAdapterDelegate<Message.FollowItemBundle> {
    private Context context;
    private Drawable divider;
    /**
     * Either listener may be null, in which case its clicks do nothing; the holder's listener uses
     * moreClickListener and the row listener uses itemClickListener.
     */
    ItemClickListener<Message.FollowItemBundle> itemClickListener, moreClickListener;

    public FollowChildItemDelegate(Context context) {
        this.context = context;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_list_vertical_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new FollowChildItemHolder(LayoutInflater.from(context).inflate(R.layout.follow_child_message_item, parent, false));
    }

    @Override
    protected Class getItemClass() {
        return Message.FollowItemBundle.class;
    }

    @Override
    protected void onBindViewHolder(final Message.FollowItemBundle bundle, final int i, RecyclerView.ViewHolder viewHolder, List<Object> list) {
        ((FollowChildItemHolder) viewHolder).bind(bundle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time rather than bind time, so a listener set after rows are
                // bound still receives clicks.
                if (moreClickListener != null) {
                    // The position passed is the one captured when this row was last bound, not
                    // re-read when the click happens.
                    moreClickListener.onItemClick(v, bundle, i);
                }
            }
        });
        ((FollowChildItemHolder) viewHolder).setDivider(divider);
        // Replaces any row click listener left from an earlier bind of this recycled holder.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, bundle, i);
                }
            }
        });
    }

    public void setItemClickListener(ItemClickListener<Message.FollowItemBundle> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMoreClickListener(ItemClickListener<Message.FollowItemBundle> moreClickListener) {
        this.moreClickListener = moreClickListener;
    }
}
