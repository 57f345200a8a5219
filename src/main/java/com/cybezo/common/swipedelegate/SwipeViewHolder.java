/*
 * Wraps another ViewHolder's item view inside a SwipeMenuLayout and builds a row of menu buttons
 * from MenuItemBeen items. The constructor inflates the wrapper, injects the annotated views and
 * then moves the content view into the swipe layout. setMenuItems builds or reuses the buttons and
 * gives each a listener that closes the menu and reports through itemClickListener.
 * setMenuClickListener then replaces those listeners with ones that report a caller-supplied
 * value, so it only works after setMenuItems, and a later setMenuItems call puts the item
 * listeners back. Divider lookups go to the wrapped holder.
 */
package com.cybezo.common.swipedelegate;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration.DividerOperateInterface;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cybezo.common.MenuItemBeen;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.view.SwipeMenuLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description ：封装ViewHolder，实现让item包含一个SwipeMenuLayout
 */
public class SwipeViewHolder extends RecyclerView.ViewHolder implements DividerOperateInterface {
    /**
     * The wrapped holder; its itemView becomes a child of menuLayout.
     */
    public final RecyclerView.ViewHolder contentHolder;
    /**
     * Filled by ViewBinder.injectViews in the constructor and null before that.
     */
    @ViewBind(viewId = R.id.swipe_menu_layout)
    SwipeMenuLayout menuLayout;

    @ViewBind(viewId = R.id.swipe_button_layout)
    private LinearLayout buttonLayout;
    private Context context;

    /**
     * Last list accepted by setMenuItems, null until the first non-null list.
     */
    private List<MenuItemBeen> menuItems;
    /**
     * Read when a button is clicked, not when its listener is attached, so this can be set before
     * or after setMenuItems.
     */
    ItemClickListener<MenuItemBeen> itemClickListener;

    public SwipeViewHolder(Context context, ViewGroup parent, RecyclerView.ViewHolder contentHolder) {
        super(LayoutInflater.from(context).inflate(R.layout.adapter_swipe_item, parent, false));
        this.contentHolder = contentHolder;
        this.context = context;
        // Must run before the next line, because menuLayout is null until injection.
        ViewBinder.injectViews(this, itemView);
        // A view can have only one parent, so contentHolder.itemView must not already be attached
        // elsewhere, or addView throws IllegalStateException.
        menuLayout.addView(contentHolder.itemView);
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        // Returns null when the wrapped holder does not supply dividers.
        if (contentHolder != null && contentHolder instanceof DividerOperateInterface) {
            return ((DividerOperateInterface) contentHolder).getDividerDrawable(position);
        }
        return null;
    }

    public SwipeViewHolder setMenuItems(List<MenuItemBeen> items) {
        // Buttons are rebuilt only when the list changes, compared element by element in order;
        // listeners are always reattached below.
        if (!isSameItems(menuItems, items)) {
            // A null list returns before menuItems is updated. For example, after [A, B] a null
            // call leaves the old two buttons and menuItems as [A, B].
            if (items == null) {
                return this;
            }
            //重新初始化子View
            buttonLayout.removeAllViews();
            ViewGroup.LayoutParams layoutParams;
            AppCompatButton button;
            for (final MenuItemBeen menuItemBeen : items) {
                button = new AppCompatButton(context);
                button.setTextAppearance(context, R.style.SwipeMenuButton);
                // This id is what setMenuClickListener later reports as viewId.
                button.setId(menuItemBeen.view_id);
                button.setText(menuItemBeen.text);
                button.setBackgroundColor(menuItemBeen.bgColor);
                button.setTextColor(menuItemBeen.getTextColor());
                int padding = SystemHelper.dpToPx(context, 18f);
                button.setPadding(padding, 0, padding, 0);
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                buttonLayout.addView(button, layoutParams);
            }
        }
        // Relies on child i of buttonLayout matching item i. Old buttons are kept only for an equal
        // list in the same order, so they still match.
        for (int i = 0; items != null && i < items.size(); i++) {
            final MenuItemBeen been = items.get(i);
            // Final copies so each anonymous listener keeps its own item and index.
            final int position = i;
            buttonLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The callback is handed to close() as a Runnable instead of running at once.
                    menuLayout.close(new Runnable() {
                        @Override
                        public void run() {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(view, been, position);
                            }
                        }
                    });
                }
            });
        }
        // Kept so setMenuClickListener can pair each item with its button by index.
        menuItems = items;
        return this;
    }

    /**
     * A null or empty varargs array becomes an empty list. After [A], calling with no arguments
     * removes every button and leaves menuItems empty.
     */
    public SwipeViewHolder setMenuItems(MenuItemBeen... menuitems) {
        List<MenuItemBeen> items = new ArrayList<>();
        if (null != menuitems) {
            Collections.addAll(items, menuitems);
        }
        setMenuItems(items);
        return this;
    }

    public void setOnMenuItemClickListener(ItemClickListener<MenuItemBeen> listener) {
        itemClickListener = listener;
    }

    /**
     * Replaces the listeners set by setMenuItems on every current button, binding the same value
     * to each; it does nothing before a list has been set.
     */
    public <E> void setMenuClickListener(E value, final OnSwipeMenuClickListener<E> listener) {
        if (menuItems != null) {
            for (int i = 0; i < menuItems.size(); i++) {
                final MenuItemBeen item = menuItems.get(i);
                buttonLayout.getChildAt(i).setOnClickListener(new SwipeButtonClickListener<E>(item, value) {
                    @Override
                    public void onMenuClick(final View view, final MenuItemBeen menuItem, final E menuValue) {
                        menuLayout.close(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSwipeMenuClick(view, menuItem.text, menuValue, menuItem.view_id);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * The order of items matters. Lists count as the same only when they hold equal items in the
     * same order, for example [A, A, B] and [A, B, B] differ.
     */
    public boolean isSameItems(List list1, List list2) {
        // Relies on List.equals; null equals only null, so null against [] counts as a change.
        return (list1 == null && list2 == null) || (list1 != null && list1.equals(list2));
    }

    /**
     * Holds the item and value fixed when it is created, so each click reports the pair bound to
     * that button.
     */
    abstract static class SwipeButtonClickListener<T> implements View.OnClickListener {
        private MenuItemBeen item;
        private T value;

        public SwipeButtonClickListener(MenuItemBeen item, T value) {
            this.item = item;
            this.value = value;
        }

        public abstract void onMenuClick(View view, MenuItemBeen menuItem, T menuValue);

        @Override
        public void onClick(View view) {
            onMenuClick(view, this.item, value);
        }

    }

    /**
     * Null check in case the menu layout was not injected.
     */
    public void setSwipeEnabled(boolean enabled) {
        if (menuLayout != null) {
            menuLayout.setSwipeEnable(enabled);
        }
    }
}
