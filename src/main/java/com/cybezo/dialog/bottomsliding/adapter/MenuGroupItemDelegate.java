/*
 * Builds and binds group and title rows of the bottom sliding menu list. isForViewType claims
 * MenuItemBeen items of those two types. onCreateViewHolder inflates the group layout into a
 * SlidingMenuItemHolder, and onBindViewHolder casts the item and hands it to bindGroupItem.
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

public class MenuGroupItemDelegate extends ListAdapterDelegate {

    private Context context;

    public MenuGroupItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.menugroupitemlayout, viewGroup, false);
        return new SlidingMenuItemHolder(view, context);
    }

    protected void bindGroupItem(MenuItemBeen bean, int position, RecyclerView.ViewHolder holder, List<Object> mutableList) {
        SlidingMenuItemHolder menuItemHolder = (SlidingMenuItemHolder) holder;
        menuItemHolder.bind(bean);
        // Only the row at position 0 hides its spacing, so a group or title that opens the list
        // sits flush at the top. A later one, for example at position 3, is spaced from the rows
        // above it.
        if (position == 0) {
            menuItemHolder.setSpaceVisible(false);
        } else {
            menuItemHolder.setSpaceVisible(true);
        }

    }


    @Override
    public boolean isForViewType(Object o) {
        if (o instanceof MenuItemBeen) {
            MenuItemBeen.MenuType type = ((MenuItemBeen) o).type;
            // Any other menu type, and any object that is not a MenuItemBeen, returns false.
            if (type.equals(MenuItemBeen.MenuType.group) || type.equals(MenuItemBeen.MenuType.title)) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onBindViewHolder(Object o, int i, RecyclerView.ViewHolder viewHolder, List list) {
        bindGroupItem((MenuItemBeen) o, i, viewHolder, list);
    }
}
