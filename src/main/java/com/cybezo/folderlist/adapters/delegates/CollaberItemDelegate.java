/*
 * Renders contact entries (Collaber) as list rows for a delegate-based RecyclerView adapter.
 * onCreateViewHolder inflates the contact row into a CollaberItemHolder, and onBindViewHolder
 * passes each item to bindCollaberItem, which fills the row with one shared divider and routes
 * taps to onItemClick. The class is abstract because it leaves onItemClick from ItemClickListener
 * to subclasses.
 */
package com.cybezo.folderlist.adapters.delegates;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.folderlist.holder.CollaberItemHolder;
import com.cybezo.model.Collaber;
import com.cybezo.pousheng.R;

import java.util.List;

public abstract class CollaberItemDelegate extends ListAdapterDelegate implements ItemClickListener<Collaber> {

    private Context context;
    private final Drawable divider;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.contact_item_v2, parent, false);
        return new CollaberItemHolder(view);
    }

    @Override
    protected Class getItemClass() {
        return Collaber.class;
    }


    /**
     * The click listener is replaced on every bind, so a recycled view reports the item and
     * position it was last bound to, not those of an earlier bind.
     */
    protected void bindCollaberItem(final Collaber item, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        CollaberItemHolder itemHolder = (CollaberItemHolder) holder;
        itemHolder.bind(item, divider);
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, item, position);
            }
        });
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder viewHolder, List payloads) {
        // Any item that is not a Collaber would throw ClassCastException here, so only Collaber
        // items can be routed to this delegate.
        bindCollaberItem((Collaber) item, position, viewHolder, payloads);
    }

    public CollaberItemDelegate(Context context) {
        this.context = context;
        // The divider is loaded once and handed to every bound row, so all rows share this one
        // Drawable instance.
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_v2);
    }
}
