/*
 * Binds recent-use rows whose holder is a SwipeViewHolder wrapping a RecentInfoHolder. On every
 * bind, onBindViewHolder rebuilds the swipe menu from the row's FileItem, then reaches the content
 * holder through unwrapViewHolder to bind the item, the shared divider and the local-copy tag.
 * Both listeners are read at bind time, so they should be set before rows are bound; a row bound
 * earlier keeps the click handlers it had then.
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

import com.cybezo.common.MenuItemBeen;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.holder.RecentInfoHolder;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.orm.service.OfflineService;
import com.cybezo.pousheng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent-use rows (RecentInfoHolder inside a SwipeViewHolder): a row click goes to the
 * setOnItemClickListener listener, the more button to setItemClickListener, and the swipe
 * buttons (common use, share) to setSwipeMenuClickListener with the button text.
 */
public class RecentUseDelegate extends ListAdapterDelegate<RecentItem> {
    private final Context context;
    private final Drawable divider;
    private final OfflineService offlineService;
    private ItemClickListener<RecentItem> itemClickListener;
    private OnSwipeMenuClickListener<RecentItem> swipeMenuClickListener;

    public RecentUseDelegate(Context context) {
        this.context = context;
        // Loaded once and passed to every row's holder.
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        // Asked on every bind whether the row's file has a local copy.
        offlineService = OfflineService.getInstance(context);
    }

    public void setItemClickListener(ItemClickListener<RecentItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<RecentItem> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SwipeViewHolder(context, parent, new RecentInfoHolder(
                LayoutInflater.from(context).inflate(R.layout.recent_use_item, parent, false)));
    }

    /**
     * The common-use button is always first; its text depends on is_frequently_used. The share
     * button is added only when the parsed permissions allow sharing, and it is still added when
     * sharing is disabled, just with the disabled text colour. For example, a frequently used file
     * without share permission gets the single button "delete common use".
     */
    private List<MenuItemBeen> createSwipeMenuItems(FileItem item) {
        List<MenuItemBeen> menuItems = new ArrayList<>();
        menuItems.add(new MenuItemBeen(context.getString(item.is_frequently_used ? R.string.delete_common_use : R.string.set_as_common_use))
                .setTextColor(ContextCompat.getColor(context, R.color.white))
                .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use)));
        if (PermissionsManager.canShare(item.parsePermissions())) {
            menuItems.add(new MenuItemBeen(context.getString(R.string.share))
                    .setTextColor(ContextCompat.getColor(context, item.is_share_disabled ? R.color.swipe_button_text_disable : R.color.swipe_button_text))
                    .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_share)));
        }
        return menuItems;
    }

    @Override
    protected void onBindViewHolder(final RecentItem item, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder swipeHolder = (SwipeViewHolder) holder;
        swipeHolder.setMenuItems(createSwipeMenuItems(item.getFileItem()));
        // Without a listener, the menu buttons are set but this bind gives them no click handler.
        if (swipeMenuClickListener != null) {
            swipeHolder.setMenuClickListener(item, swipeMenuClickListener);
        }
        RecentInfoHolder infoHolder = (RecentInfoHolder) unwrapViewHolder(holder);
        infoHolder.bindItem(item);
        infoHolder.setDrawable(divider);
        // The tag visibility follows the boolean that ensureLocalCopy returns for the file id.
        infoHolder.setDownloadTagVisible(offlineService.ensureLocalCopy(item.getFileItem().id));
        // A null listener clears the more-button handler. Otherwise the handler captures the item
        // and position of this bind.
        infoHolder.setMoreClickListener(itemClickListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, item, position);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder unwrapViewHolder(RecyclerView.ViewHolder holder) {
        // Returns the wrapped RecentInfoHolder, which onBindViewHolder uses for the content.
        return ((SwipeViewHolder) holder).contentHolder;
    }
}
