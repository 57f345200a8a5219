/*
 * Binds a checkable menu row. After the base holder sets the icon, text, colors and placement, it
 * shows a check mark only for a checked item and, for a checked sortable item, an arrow for the
 * sort order.
 */
package com.cybezo.dialog.bottomsliding;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cybezo.common.CheckableMenuItemBean;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.pousheng.R;
import com.cybezo.sort.Sort;

public class CheckableMenuItemHolder extends SlidingMenuItemHolder {
    private ImageView checkIcon, orderIcon;

    public CheckableMenuItemHolder(View itemView, Context context) {
        super(itemView, context);
        checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
        orderIcon = (ImageView) itemView.findViewById(R.id.iv_order);
    }

    @Override
    public SlidingMenuItemHolder bind(MenuItemBeen menuItem) {
        super.bind(menuItem);
        // The item must be a CheckableMenuItemBean; any other MenuItemBeen throws a
        // ClassCastException here.
        CheckableMenuItemBean itemBean = (CheckableMenuItemBean) menuItem;
        if (itemBean.checked) {
            checkIcon.setVisibility(View.VISIBLE);
            if (itemBean.sortable) {
                orderIcon.setVisibility(View.VISIBLE);
                // Only desc picks the descending icon, and every other order shows ascending. Each
                // branch sets both icons, so a recycled holder never keeps an old state.
                if (itemBean.order.equals(Sort.Order.desc)) {
                    orderIcon.setImageResource(R.drawable.vc_sort_desc);
                } else {
                    orderIcon.setImageResource(R.drawable.vc_sort_asc);
                }
            } else {
                orderIcon.setVisibility(View.GONE);
            }
        } else {
            checkIcon.setVisibility(View.GONE);
            orderIcon.setVisibility(View.GONE);
        }
        return this;
    }
}
