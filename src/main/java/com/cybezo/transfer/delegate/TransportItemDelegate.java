/*
 * Shared base for the upload and offline row delegates. It holds the context, the close and
 * swipe-menu listeners, and a divider drawable that subclasses read when binding, and it builds
 * the swipe menu they show. The listeners can be set after construction and are read only at bind
 * time, so a change reaches rows bound afterwards.
 */
package com.cybezo.transfer.delegate;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.cybezo.common.MenuItemBeen;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.model.item.LocalItem;
import com.cybezo.pousheng.R;

import java.util.ArrayList;
import java.util.List;

public abstract class TransportItemDelegate extends ListAdapterDelegate<LocalItem> {
    protected Context context;
    protected CloseButtonClickListener closeButtonListener;
    protected OnSwipeMenuClickListener swipeMenuListener;
    protected Drawable dividerDrawable;

    public TransportItemDelegate(Context context, CloseButtonClickListener closeButtonListener) {
        this.context = context;
        setCloseButtonClickListener(closeButtonListener);
        // Loaded once here and applied to every row this delegate binds.
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    /**
     * Always returns a single entry, delete, in white text on the delete background. Neither
     * localItem nor position changes the result.
     */
    protected List<MenuItemBeen> createSwipeMenu(LocalItem localItem, int position) {
        Resources res = context.getResources();
        List<MenuItemBeen> menuItems = new ArrayList<MenuItemBeen>();
        MenuItemBeen item = new MenuItemBeen(context.getString(R.string.delete));
        menuItems.add(item.setTextColor(res.getColor(R.color.white)).setBgColor(res.getColor(R.color.swipe_button_bg_delete)));
        return menuItems;
    }

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener listener) {
        swipeMenuListener = listener;
    }

    public void setCloseButtonClickListener(CloseButtonClickListener closeButtonListener) {
        this.closeButtonListener = closeButtonListener;
    }

    /**
     * Accepts any LocalItem, so both subclasses claim every such item.
     */
    @Override
    public boolean isForViewType(Object item) {
        return item instanceof LocalItem;
    }

}
