/*
 * Adapts Contact objects into list rows: the delegate claims items of class Contact, inflates
 * contact_item_v2 into a ContactItemHolderV2 and binds each contact with a divider chosen once at
 * construction. In select mode the holder gets both a checked-change and a click listener;
 * otherwise only the whole row is clickable. Checked state, enabled state and the two callbacks
 * are hooks with neutral defaults for subclasses to override.
 */
package com.cybezo.contacts.delegate;

import adapterdelegates.ItemCheckedChangeListener;
import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.cybezo.contacts.holder.ContactItemHolderV2;
import com.cybezo.model.user.Contact;
import com.cybezo.pousheng.R;

import java.util.List;

public class ContactItemDelegate extends ListAdapterDelegate implements ItemCheckedChangeListener<Contact>, ItemClickListener<Contact> {

    private Context context;
    private boolean selectMode;
    /**
     * Picked once from selectMode in the constructor and shared by every row this delegate binds.
     */
    private final Drawable divider;

    public ContactItemDelegate(Context context, boolean selectMode) {
        this.context = context;
        this.selectMode = selectMode;
        if (selectMode) {
            divider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_select_v2);
        } else {
            divider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_v2);
        }
    }

    @Override
    protected Class<Contact> getItemClass() {
        return Contact.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with parent for layout params but not attached, since RecyclerView attaches the
        // row itself.
        return new ContactItemHolderV2(LayoutInflater.from(context).inflate(R.layout.contact_item_v2, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Object object, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List payloads) {
        // The cast holds because getItemClass reports Contact; payloads are passed on but
        // bindContact does not read them.
        bindContact((Contact) object, position, holder, payloads);
    }

    protected void bindContact(@NonNull final Contact object, final int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // A holder of any other type is left unbound.
        if (holder instanceof ContactItemHolderV2) {
            // Both listeners capture the contact and its position as they were at bind time and
            // forward to the overridable callbacks.
            if (selectMode) {
                ((ContactItemHolderV2) holder).bindContactWithListeners(object, divider, isContactChecked(object), isContactEnabled(object), false, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        onItemCheckedChanged(buttonView, object, position, isChecked);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(v, object, position);
                    }
                });
            } else {
                ((ContactItemHolderV2) holder).bindContact(object, false, divider);
                // Outside select mode the click goes on the whole row view rather than through the
                // holder.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(v, object, position);
                    }
                });
            }
        }
    }

    /**
     * Hook for subclasses; by default no contact is shown checked.
     */
    protected boolean isContactChecked(@NonNull Contact contact) {
        return false;
    }

    /**
     * Hook for subclasses; by default every contact is enabled.
     */
    protected boolean isContactEnabled(@NonNull Contact contact) {
        return true;
    }

    /**
     * Empty by default; subclasses override this and onItemClick to react to taps.
     */
    @Override
    public void onItemCheckedChanged(View view, Contact item, int position, boolean isChecked) {

    }

    @Override
    public void onItemClick(View view, @NonNull Contact item, int position) {

    }
}
