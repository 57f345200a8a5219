/*
 * Callback to operate on a menu item, given its view and data.
 */
package com.cybezo.dialog.bottomsliding.listener;

import android.view.View;

import com.cybezo.common.MenuItemBeen;

public interface MenuItemOperateInterface {
    boolean onItemOperate(MenuItemBeen menuItemBeen, View view, Object data);
}
