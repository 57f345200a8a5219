/*
 * Supplies menu entries for the current selection and receives the chosen entry together with that
 * selection.
 */
package com.cybezo.folderlist.folderpage.select;

import com.cybezo.common.MenuItemBeen;

import java.util.List;

public interface IMultiSelectMenuView<T> {
    MenuItemBeen[] getMenuItems(List<T> items);

    void onMenuItemSelected(MenuItemBeen item, List<T> items);
}
