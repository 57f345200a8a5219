/*
 * Keeps the bottom dialog's menu rows as one flat list for the delegation adapter, built from the
 * binder's grouped map and extended with single items such as the confirm row.
 */
package com.cybezo.dialog.bottomsliding;

import adapterdelegates.adapter.ListDelegationAdapter;

import com.cybezo.common.MenuItemBeen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class MenuItemAdapter extends ListDelegationAdapter {
    void addOrUpdateItem(MenuItemBeen newItem) {
        List items = getItems();
        if (items == null)
            items = new ArrayList();
        // Matching uses the item's equals: a match is replaced and redrawn in place, otherwise the
        // item is appended and its insertion at the end is announced.
        int index = items.indexOf(newItem);
        if (index != -1) {
            items.set(index, newItem);
            notifyItemChanged(index);
        } else {
            items.add(newItem);
            notifyItemInserted(items.size() - 1);
        }
    }

    public void setGroupedItems(LinkedHashMap<MenuItemBeen, List<MenuItemBeen>> groupedItems) {
        if (groupedItems != null) {
            List<MenuItemBeen> items = new ArrayList<>();
            Set<MenuItemBeen> sets = groupedItems.keySet();
            for (MenuItemBeen been : sets) {
                // Only group-typed headers become rows, and none-typed keys add just their items.
                // For example {A(group): [a1, a2], none: [b1]} yields A, a1, a2, b1.
                if (been.type.equals(MenuItemBeen.MenuType.group)) {
                    items.add(been);
                }
                items.addAll(groupedItems.get(been));

            }
            setItems(items);
        } else {
            setItems(null);
        }
    }
}
