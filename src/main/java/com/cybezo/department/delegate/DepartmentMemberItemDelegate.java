/*
 * Renders Contact items as department member rows in one of two modes, fixed at construction by
 * checkable. In checkable mode the holder gets check and click listeners plus the isChecked and
 * isSelectable answers. Otherwise it is bound without them, and the click listener is set on the
 * row view. Both modes tell the holder whether the contact equals the current user info or the
 * current user. onItemClick and onItemCheckedChanged are empty here, so any reaction to clicks or
 * checks comes from subclasses that override them.
 */
package com.cybezo.department.delegate;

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
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.pousheng.R;

import java.util.List;

public class DepartmentMemberItemDelegate extends ListAdapterDelegate<Contact> implements ItemCheckedChangeListener<Contact>, ItemClickListener<Contact>{
    private Context context;
    private UserInfo currentUserInfo;
    private boolean checkable;
    private User currentUser;
    private final Drawable divider;

    /**
     * checkable picks both the divider drawable and the binding path for every row, and nothing
     * changes it later; both drawables are resolved against a fresh, empty theme.
     */
    public DepartmentMemberItemDelegate(Context context, UserInfo currentUserInfo, boolean checkable) {
        this.context = context;
        this.currentUserInfo = currentUserInfo;
        this.checkable = checkable;
        Resources resources = context.getResources();
        if (checkable) {
            divider = ResourcesCompat.getDrawable(resources, R.drawable.item_divider_contact_select_v2, resources.newTheme());
        } else {
            this.divider = ResourcesCompat.getDrawable(resources, R.drawable.item_divider_contact_v2, resources.newTheme());
        }
    }

    /**
     * Only rows bound after this call see the new user, and rows already on screen keep their old
     * flag until they are rebound; null leaves the flag false.
     */
    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    @Override
    protected void onBindViewHolder(Contact contact, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        bindContact(contact, position, holder, payloads);
    }

    protected void bindContact(final Contact contact, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // Holders of any other type get no binding and no click listener; onCreateViewHolder here
        // only creates ContactItemHolderV2.
        if (holder instanceof ContactItemHolderV2) {
            // The two boolean flags are false while currentUserInfo or currentUser is null;
            // otherwise each is the result of equals against the contact.
            if (checkable) {
                ((ContactItemHolderV2) holder).bindContactWithManagerAndListeners(contact, currentUserInfo != null && currentUserInfo.equals(contact), currentUser != null && currentUser.equals(contact), divider,
                        isChecked(contact), isSelectable(contact),
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                // Forwards to the four-argument onItemCheckedChanged(...) check callback, which is
                                // empty here and meant to be overridden.
                                onItemCheckedChanged(compoundButton, contact, position, b);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onItemClick(view, contact, position);
                            }
                        });
            } else {
                ((ContactItemHolderV2) holder).bindContactWithManager(contact, currentUserInfo != null && currentUserInfo.equals(contact), currentUser != null && currentUser.equals(contact), divider);
                // In this mode the click listener goes on the row view directly, whereas the
                // checkable mode hands its click listener to the holder.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClick(view, contact, position);
                    }
                });
            }
        }
    }

    /**
     * Hook for subclasses: by default every contact starts unchecked, and isSelectable below lets
     * every contact be selected.
     */
    protected boolean isChecked(Contact item) {
        return false;
    }

    protected boolean isSelectable(Contact item) {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new ContactItemHolderV2(LayoutInflater.from(context).inflate(R.layout.contact_item_v2, viewGroup, false));
    }

    @Override
    protected Class<Contact> getItemClass() {
        return Contact.class;
    }

    @Override
    public void onItemClick(View view, Contact item, int position) {
    }

    @Override
    public void onItemCheckedChanged(View view, Contact item, int position, boolean checked) {
    }
}
