/*
 * Adds check and sort state to the menu row bean. The constructor fixes the row type to check, and
 * each setter returns the subclass type, so a chain keeps access to the extra setters.
 */
package com.cybezo.common;

import com.cybezo.sort.Sort;

/**
 * Menu row with a check mark and, when sortable, the sort direction icon.
 */
public class CheckableMenuItemBean extends MenuItemBeen {
    public boolean checked;
    public boolean sortable;
    /**
     * The direction shown when sortable; it starts descending.
     */
    public Sort.Order order = Sort.Order.desc;

    public CheckableMenuItemBean(String text) {
        super(text);
        this.type = MenuType.check;
    }

    public CheckableMenuItemBean setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public CheckableMenuItemBean setSortable(boolean sortable) {
        this.sortable = sortable;
        return this;
    }

    public CheckableMenuItemBean setOrder(Sort.Order order) {
        this.order = order;
        return this;
    }

    /**
     * Overridden to narrow the return type, so setGravity can come before setChecked or setOrder
     * in one chain.
     */
    @Override
    public CheckableMenuItemBean setGravity(int gravity) {
        super.setGravity(gravity);
        return this;
    }
}
