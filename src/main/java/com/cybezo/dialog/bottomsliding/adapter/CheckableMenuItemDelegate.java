/*
 * Builds and binds rows for check-type menu items in the bottom sliding menu list. The delegation
 * adapter asks isForViewType which items this delegate takes. onCreateViewHolder then inflates the
 * checkable row layout into a CheckableMenuItemHolder, and onBindViewHolder casts the item and
 * fills the row through bindCheckableMenuItem.
 */
package com.cybezo.dialog.bottomsliding.adapter;

import adapterdelegates.ListAdapterDelegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.common.CheckableMenuItemBean;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.dialog.bottomsliding.CheckableMenuItemHolder;
import com.cybezo.pousheng.R;

import java.util.List;

public class CheckableMenuItemDelegate extends ListAdapterDelegate {

    private Context context;

    public CheckableMenuItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.checkable_menu_item_layout, viewGroup, false);
        return new CheckableMenuItemHolder(view, context);
    }

    protected void bindCheckableMenuItem(CheckableMenuItemBean bean, int position, RecyclerView.ViewHolder holder, List<Object> mutableList) {
        CheckableMenuItemHolder checkableMenuItemHolder = (CheckableMenuItemHolder) holder;
        checkableMenuItemHolder.bind(bean);
        // Position 0 gets no divider above it, while position 1 and every later row show one, so
        // dividers only appear between rows.
        checkableMenuItemHolder.setDividerVisible(position > 0);
        checkableMenuItemHolder.setSpaceVisible(true);
    }


    @Override
    public boolean isForViewType(Object o) {
        if (o instanceof CheckableMenuItemBean) {
            // Only beans whose type is check match, so other CheckableMenuItemBean instances are
            // left to other delegates.
            return ((CheckableMenuItemBean) o).type.equals(MenuItemBeen.MenuType.check);
        }
        return false;
    }


    @Override
    protected void onBindViewHolder(Object o, int i, RecyclerView.ViewHolder viewHolder, List list) {
        bindCheckableMenuItem((CheckableMenuItemBean) o, i, viewHolder, list);
    }
}
