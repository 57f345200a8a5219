/*
 * Holds the child messages as CollabItemBundle rows and binds each one to a CollabMsgItemHolder,
 * routing edit-menu and row taps to the activity's presenter. The activity fills the list with
 * setItems or addItems and edits it by id through updateItem, removeItems, markItemRead and
 * markAllRead, all of which find rows with a linear id scan. Read-flag changes and removal notices
 * are posted to the UI thread through the activity.
 */
package com.cybezo.collab;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.common.MenuItemBeen;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.model.message.Message.CollabItemBundle;
import com.cybezo.pousheng.R;

import java.util.ArrayList;
import java.util.List;

class CollabMsgAdapter extends RecyclerView.Adapter {
    /**
     * Rows in display order; an index here is the row's RecyclerView adapter position.
     */
    List<CollabItemBundle> items;
    private Context context;
    final CollabMessageListActivity activity;

    public CollabMsgAdapter(CollabMessageListActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        items = new ArrayList<>();
    }

    public CollabMsgItemHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_collab_msg_list_item
                , parent, false);
        return new CollabMsgItemHolder(activity, context, itemView);
    }

    /**
     * Only unread rows get a runnable, and each one flips the flag on the UI thread. Right after
     * this returns, rows can still report unread until the posted work runs, and each runnable
     * uses the index captured when it was posted.
     */
    public void markAllRead() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).has_read == 0) {
                final int fi = i;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        items.get(fi).has_read = 1;
                        notifyItemChanged(fi);
                    }
                });
            }
        }
    }

    /**
     * Unknown ids and rows that are already read are skipped; the flag change and redraw are
     * posted to the UI thread.
     */
    public void markItemRead(long messageId) {
        final int index = indexOfId(messageId);
        if (index != -1) {
            if (items.get(index).has_read == 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        items.get(index).has_read = 1;
                        notifyItemChanged(index);
                    }
                });
            }
        }

    }

    public void bindViewHolder(CollabMsgItemHolder holder, int position) {
        final CollabItemBundle bundle = items.get(position);
        holder.bindItem(bundle);
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu is built on every tap, seeded with whether the row is read, and kept
                // on the activity; the chosen entry's text and the row id go to the presenter.
                activity.menuDialog=  new SlidingMenuFactory(activity.getContext()).createMessageActionDialog(bundle.has_read==1);
                activity.menuDialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onItemClick(MenuItemBeen clickItem, View view, int position) {
                        activity.presenter.handleMenuAction(bundle.id,clickItem.text);
                    }
                });
                activity.menuDialog.show(activity, "operator_child_msg");
            }
        });

        holder.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepted invitations open the item, while unaccepted ones ask to join first,
                // matching the label that bindItem shows.
                if (bundle.accepted > 0)
                    activity.presenter.openItem(bundle);
                else
                    activity.presenter.confirmJoin(bundle);
            }
        });
    }

    public void updateItem(final CollabItemBundle updatedItem) {
        // Ids that are not in the list are ignored.
        final int index = indexOfId(updatedItem.id);
        if (index > -1) {
            items.set(index, updatedItem);
            notifyItemChanged(index);
        }
    }

    public void setItems(List<CollabItemBundle> items) {
        // Keeps the given list itself, so later addItems calls add to that same list; no change
        // notice is sent here, because the activity sends it.
        this.items = items;
    }

    public void removeItems(long... messageIds) {
        // Each id is looked up after earlier removals, so the index is the row's current position.
        // The list shrinks at once, while the removal notice is posted to the UI thread.
        for (int i = 0; i < messageIds.length; i++) {
            final int index = indexOfId(messageIds[i]);
            if (index != -1) {
                items.remove(index);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemRemoved(index);
                    }
                });
            }
        }
    }

    /**
     * A linear scan that returns the first match, or -1 when the id is absent or the list is
     * empty.
     */
    public int indexOfId(long id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Ids that are not in the list add nothing, and a repeated id is counted each time, e.g. {5,
     * 5} with row 5 unread gives 2.
     */
    public int countUnread(long... messageIds) {
        int unreadCount = 0;
        for (int i = 0; i < messageIds.length; i++) {
            int index = indexOfId(messageIds[i]);

            if (index != -1) {
                if (items.get(index).has_read == 0)
                    unreadCount++;
            }
        }
        return unreadCount;
    }

    public void addItems(List<CollabItemBundle> childMessage) {
        // Appends after the existing rows; the caller sends the change notice.
        this.items.addAll(childMessage);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CollabMsgItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}
