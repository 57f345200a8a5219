/*
 * Binds Group items to ContactItemHolderV2 rows in a delegation-based list adapter, in one of two
 * modes fixed at construction. In selectable mode each row gets the selected divider, checkbox
 * state from isChecked and isCheckable, and listener objects that call back into
 * onItemCheckedChanged and onItemClick with the item and position captured at bind time. In plain
 * mode a row gets the normal divider and a click listener that does nothing. The hooks here are
 * no-ops that report unchecked and checkable, so subclasses override them to connect real
 * selection state.
 */
package com.cybezo.contacts.addcontact.group;

import adapterdelegates.ItemCheckedChangeListener;
import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.cybezo.contacts.holder.ContactItemHolderV2;
import com.cybezo.model.user.Group;
import com.cybezo.pousheng.R;

import java.util.List;

public class GroupItemDelegate extends ListAdapterDelegate implements ItemCheckedChangeListener<Group>, ItemClickListener<Group> {

    /**
     * Both dividers are loaded once in the constructor and resolved with a fresh Theme from
     * resources.newTheme(), not the context's theme.
     */
    private final Drawable dividerDrawable;
    private final Drawable selectedDividerDrawable;
    private Context context;
    /**
     * Chooses the binding path in bindItem; it cannot change after construction.
     */
    private boolean selectable;

    public GroupItemDelegate(Context context, boolean selectable) {
        this.context = context;
        this.selectable = selectable;
        Resources resources = context.getResources();

        dividerDrawable = ResourcesCompat.getDrawable(resources, R.drawable.item_divider_contact_v2, resources.newTheme());
        selectedDividerDrawable = ResourcesCompat.getDrawable(resources, R.drawable.item_divider_contact_select_v2, resources.newTheme());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new ContactItemHolderV2(LayoutInflater.from(context).inflate(R.layout.contact_item_v2, parent, false));
    }

    @Override
    protected Class<Group> getItemClass() {
        return Group.class;
    }

    protected void bindItem(final Group item, final int position, RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        // A holder of any other type is left unbound.
        if (viewHolder instanceof ContactItemHolderV2) {
            if (selectable) {
                ((ContactItemHolderV2) viewHolder).bindGroupWithListeners(item, selectedDividerDrawable, isChecked(item), isCheckable(item), new OnGroupCheckedChange(this, item, position), new OnGroupClick(this, item, position));
            } else {
                ((ContactItemHolderV2) viewHolder).bindGroup(item, dividerDrawable);
                // Setting any click listener makes the row clickable, so taps on plain rows are
                // consumed with no effect.
                viewHolder.itemView.setOnClickListener(new IgnoreClick(this));
            }
        }
    }

    @Override
    protected void onBindViewHolder(Object item, int position, RecyclerView.ViewHolder viewHolder, List payloads) {
        // The item is cast without a check, so an item that is not a Group throws
        // ClassCastException here.
        bindItem((Group) item, position, viewHolder, payloads);
    }

    @Override
    public void onItemClick(View view, Group item, int position) {

    }

    @Override
    public void onItemCheckedChanged(View view, Group item, int position, boolean isSelect) {

    }

    /**
     * Default for every row is unchecked unless a subclass reads real state.
     */
    protected boolean isChecked(Group item) {
        return false;
    }

    protected boolean isCheckable(Group item) {
        return true;
    }

    /**
     * The position is the one captured at bind time; it stays current only until the row is bound
     * again.
     */
    static class OnGroupCheckedChange implements CompoundButton.OnCheckedChangeListener {
        final GroupItemDelegate delegate;
        final Group group;
        final int position;

        OnGroupCheckedChange(GroupItemDelegate paramGroupItemDelegate, Group paramGroup, int paramInt) {
            this.delegate = paramGroupItemDelegate;
            this.group = paramGroup;
            this.position = paramInt;
        }

        @Override
        public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
            // Passes the checkbox itself as the view.
            this.delegate.onItemCheckedChanged(paramCompoundButton, this.group, this.position, paramBoolean);
        }
    }

    static class OnGroupClick implements View.OnClickListener {
        final GroupItemDelegate delegate;
        final Group group;
        final int position;

        OnGroupClick(GroupItemDelegate paramGroupItemDelegate, Group paramGroup, int paramInt) {
            this.delegate = paramGroupItemDelegate;
            this.group = paramGroup;
            this.position = paramInt;
        }

        @Override
        public void onClick(View paramView) {
            this.delegate.onItemClick(paramView, this.group, this.position);
        }
    }

    static class IgnoreClick implements View.OnClickListener {
        final GroupItemDelegate delegate;

        IgnoreClick(GroupItemDelegate paramGroupItemDelegate) {
            this.delegate = paramGroupItemDelegate;
        }

        // Consumes clicks on non-selectable items without doing anything
        @Override
        public void onClick(View paramView) {
        }
    }
}
