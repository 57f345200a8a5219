/*
 * Callback for a menu item click, given the bean, view and position.
 */
package com.cybezo.dialog.bottomsliding.listener;

import android.view.View;

import com.cybezo.common.MenuItemBeen;

public interface MenuItemClickListener {
    void onItemClick(MenuItemBeen menuItemBeen, View view, int position);
}
