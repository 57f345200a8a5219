/*
 * Builds and binds rows for upload transfer items, following the same steps as the offline
 * delegate but keyed on upload success. Each SwipeViewHolder wraps an UploadTransportHolder.
 * Binding fills the swipe menu, connects the menu and close listeners when they are set, shows the
 * item and applies the shared divider.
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
import com.cybezo.transfer.holder.UploadTransportHolder;

import java.util.List;

public class UploadItemDelegate extends TransportItemDelegate {
    public UploadItemDelegate(Context context, CloseButtonClickListener closeButtonListener) {
        super(context, closeButtonListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated without a parent; the SwipeViewHolder built next receives both parent and this
        // view.
        View v = LayoutInflater.from(context).inflate(R.layout.local_item_with_close, null);
        return new SwipeViewHolder(context, parent, new UploadTransportHolder(context, v));
    }


    protected void bindUploadItem(final LocalItem localItem, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder h = (SwipeViewHolder) holder;
        // Delete is offered only after the upload has succeeded. Otherwise the menu is set with no
        // items.
        if (localItem.isUploadSuccess()) {
            h.setMenuItems(createSwipeMenu(localItem, position));
        } else {
            h.setMenuItems();
        }
        if (swipeMenuListener != null) {
            h.setMenuClickListener(localItem, swipeMenuListener);
        }
        // The cast holds because onCreateViewHolder always wraps an UploadTransportHolder.
        UploadTransportHolder old = (UploadTransportHolder) h.contentHolder;
        old.bind(localItem);
        //关闭滑动列表事件
        if (closeButtonListener != null) {
            // Captures the item from this bind so the callback receives the row's current item.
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
        bindUploadItem((LocalItem) item, position, holder, payloads);
    }
}
