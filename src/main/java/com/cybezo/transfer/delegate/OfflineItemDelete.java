/*
 * Builds and binds rows for offline transfer items. Each row is a SwipeViewHolder wrapping an
 * OfflineTransportHolder. Binding sets the swipe menu, sets the menu and close listeners when they
 * exist, shows the item's data and applies the shared divider.
 */
package com.cybezo.transfer.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.common.swipedelegate.SwipeViewHolder;
import com.cybezo.model.item.LocalItem;
import com.cybezo.pousheng.R;
import com.cybezo.transfer.holder.OfflineTransportHolder;

import java.util.List;

public class OfflineItemDelete extends TransportItemDelegate {
    public OfflineItemDelete(Context context, CloseButtonClickListener closeButtonListener) {
        super(context, closeButtonListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.local_item_with_close, null);
        return new SwipeViewHolder(context, parent, new OfflineTransportHolder(context, v));
    }


    /**
     * Both casts depend on the holder coming from onCreateViewHolder above. A holder of any other
     * type throws ClassCastException.
     */
    protected void bindOfflineItem(final LocalItem localItem, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder h = (SwipeViewHolder) holder;
        OfflineTransportHolder old = (OfflineTransportHolder) h.contentHolder;
        // Only items whose offline transfer succeeded get the delete swipe action. All other items
        // get the menu set with no entries, so a recycled row does not keep a stale action.
        if (localItem.isOfflineSuccess()) {
            h.setMenuItems(createSwipeMenu(localItem, position));
        } else {
            h.setMenuItems();
        }
        if (swipeMenuListener != null) {
            h.setMenuClickListener(localItem, swipeMenuListener);
        }
        old.bind(localItem);
        //关闭滑动列表事件
        if (closeButtonListener != null) {
            // The listener captures the item from this bind, so a tap reports the item the row
            // currently shows.
            old.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeButtonListener.onCloseClick(localItem);
                }
            });
        }
        old.setDrawable(dividerDrawable);
    }

    @Override
    protected void onBindViewHolder(LocalItem item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        bindOfflineItem((LocalItem) item, position, holder, payloads);
    }
}
