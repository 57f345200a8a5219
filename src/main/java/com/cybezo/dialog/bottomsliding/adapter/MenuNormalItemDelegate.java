/*
 * Builds and binds the ordinary rows of the bottom sliding menu list, covering the normal, confirm
 * and cancel types. isForViewType selects those items, and onCreateViewHolder inflates the plain
 * item layout into a SlidingMenuItemHolder. onBindViewHolder then passes the cast bean to
 * bindNormalItem.
 */
package com.cybezo.dialog.bottomsliding.adapter;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.common.MenuItemBeen;
import com.cybezo.dialog.bottomsliding.SlidingMenuItemHolder;
import com.cybezo.pousheng.R;

import java.util.List;

public class MenuNormalItemDelegate extends ListAdapterDelegate {

    private Context context;

    public MenuNormalItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.menuitemlayout, viewGroup, false);
        return new SlidingMenuItemHolder(view, context);
    }

    protected void bindNormalItem(MenuItemBeen bean, int position, RecyclerView.ViewHolder holder, List<Object> mutableList) {
        SlidingMenuItemHolder menuItemHolder = (SlidingMenuItemHolder) holder;
        menuItemHolder.bind(bean);
        // Dividers appear from position 1 onward, so the first row never has one above it, while
        // spacing is shown on every row.
        menuItemHolder.setDividerVisible(position > 0);
        menuItemHolder.setSpaceVisible(true);
    }


    @Override
    public boolean isForViewType(Object o) {
        if (o instanceof MenuItemBeen) {
            MenuItemBeen.MenuType type = ((MenuItemBeen) o).type;
            // Confirm and cancel items share this row layout with normal items, while group and
            // title items go to MenuGroupItemDelegate.
            if (type.equals(MenuItemBeen.MenuType.normal) || type.equals(MenuItemBeen.MenuType.confirm) || type.equals(MenuItemBeen.MenuType.cancel)) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onBindViewHolder(Object o, int i, RecyclerView.ViewHolder viewHolder, List list) {
        bindNormalItem((MenuItemBeen) o, i, viewHolder, list);
    }
}
