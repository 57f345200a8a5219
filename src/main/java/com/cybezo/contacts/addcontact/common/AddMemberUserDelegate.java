/*
 * Renders each User item as an add_member_item row, and claims any item that is an instance of
 * User. Binding hands the row to Holder, which picks an avatar by the item's runtime type, shows
 * the name, and shows the delete control only while selectionMode is on. A tap on that control
 * goes to the optional listener with the user and the position captured at bind time.
 * selectionMode is read only during binding, so rows already on screen change only when they are
 * bound again.
 */
package com.cybezo.contacts.addcontact.common;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.contacts.holder.BaseUserItemHolder;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.pousheng.R;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.List;

public class AddMemberUserDelegate extends ListAdapterDelegate {


    /**
     * May stay null; a tap on the delete control is then ignored.
     */
    ItemClickListener<User> listener;
    /**
     * Read only in bindUser, so changing it needs a rebind of visible rows before the delete
     * control appears or hides.
     */
    private boolean selectionMode = false;
    private Context context;

    public AddMemberUserDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The parent is passed so its layout params apply, but attachToRoot is false because
        // RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.add_member_item, parent, false));
    }


    @Override
    protected void onBindViewHolder(Object item, final int position, RecyclerView.ViewHolder holder, List payloads) {
        // The cast holds only because isForViewType accepts nothing but User instances.
        final User user = (User) item;
        bindUser(user, position, holder, payloads);
    }

    protected void bindUser(final User user, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        Holder holder1 = (Holder) holder;
        // The click listener captures the position at bind time. If rows shift without a rebind,
        // listener.onItemClick receives the old position.
        holder1.bind(user, selectionMode, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, user, position);
                }
            }
        });
    }

    class Holder extends BaseUserItemHolder {

        @ViewBind(viewId = R.id.image)
        private ImageView imageView;
        @ViewBind(viewId = R.id.image_text)
        private TextView imageTextView;
        @ViewBind(viewId = R.id.name)
        private TextView nameView;
        @ViewBind(viewId = R.id.delete_image)
        private View deleteImageView;

        public Holder(View itemView) {
            super(itemView);
            // This fills the @ViewBind fields from itemView; bind would hit null views if it ran
            // first.
            ViewBinder.injectViews(this, itemView);
        }


        public void bind(User user, boolean selectionMode, View.OnClickListener deleteListener) {
            // Checked in order Group, then Department, and any other user gets its own avatar.
            if (user instanceof Group) {
                resetAvatar(imageView, imageTextView, R.drawable.vector_circle_group);
            } else if (user instanceof Department) {
                resetAvatar(imageView, imageTextView, R.drawable.vector_circle_department);
            } else {
                showUserAvatar(imageView, imageTextView, user);
            }
            nameView.setText(user.getName());
            deleteImageView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            // Set on every bind, even when hidden, so a recycled holder never keeps the previous
            // row's user in its listener.
            deleteImageView.setOnClickListener(deleteListener);
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public boolean getSelectionMode() {
        return selectionMode;
    }

    public void setItemClickListener(ItemClickListener<User> listener) {
        this.listener = listener;
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof User;
    }
}
