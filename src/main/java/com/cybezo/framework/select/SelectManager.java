/*
 * Holds a list of selected items and a list of disabled items, both compared with equals, and lets
 * any fragment reach the manager of its nearest host. The static helpers find a SelectManager by
 * walking from the fragment through its parent fragments, falling back to the root fragment's
 * activity, then delegate to the instance methods. When no manager is found they return neutral
 * results instead of failing. Only setSelected notifies the registered listener; the bulk setters
 * and clearing change the lists silently.
 */
package com.cybezo.framework.select;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectManager {

    private final List<Serializable> selectedItems = new ArrayList<>();
    private final List<Serializable> disabledItems = new ArrayList<>();
    private SelectChangedListener listener;

    /**
     * Returns a fresh empty list when no manager is found, so callers can iterate without a null
     * check.
     */
    public static List<Serializable> getSelectedItems(Fragment fragment, boolean exceptDisabled) {
        SelectManager selectManager = findSelectManager(fragment);
        return selectManager != null ? selectManager.getSelectedItems(exceptDisabled) : new ArrayList<Serializable>();
    }

    private void clearSelectedItems() {
        selectedItems.clear();
    }

    public static void clearSelection(Fragment fragment) {
        SelectManager selectManager = findSelectManager(fragment);
        if (selectManager != null) {
            selectManager.clearSelectedItems();
        }
    }

    public static void setSelected(Fragment fragment, Serializable item, boolean selected) {
        SelectManager selectManager = findSelectManager(fragment);
        if (selectManager != null) {
            selectManager.setSelected(item, selected);
        }
    }

    public static boolean isSelected(Fragment fragment, Serializable item) {
        SelectManager selectManager = findSelectManager(fragment);
        return selectManager != null && selectManager.isSelected(item);
    }

    /**
     * Checks the fragment itself first, then recurses to its parent; only a fragment with no
     * parent consults its activity. Returns null when the nearest implementer's getSelectManager
     * returns null, without looking further up.
     */
    private static SelectManager findSelectManager(Fragment fragment) {
        SelectManageInterface selectManageInterface = null;
        if (fragment instanceof SelectManageInterface) {
            selectManageInterface = (SelectManageInterface) fragment;
        } else {
            Fragment parentFragment = fragment.getParentFragment();
            if (parentFragment != null) {
                return findSelectManager(parentFragment);
            } else {
                FragmentActivity activity = fragment.getActivity();
                if (activity != null && activity instanceof SelectManageInterface) {
                    selectManageInterface = (SelectManageInterface) activity;
                }
            }
        }
        return selectManageInterface != null && selectManageInterface.getSelectManager() != null ? selectManageInterface.getSelectManager() : null;
    }

    /**
     * Items count as enabled when no manager is found, the opposite default to isSelected.
     */
    public static boolean isEnabled(Fragment fragment, Serializable item) {
        SelectManager selectManager = findSelectManager(fragment);
        return selectManager == null || selectManager.isEnabled(item);
    }

    /**
     * With exceptDisabled it returns a copy minus the disabled items: selected [a, b, c] and
     * disabled [b] give [a, c]. Without it, it returns the backing list itself, so changes the
     * caller makes to that list change the selection.
     */
    public List<Serializable> getSelectedItems(boolean exceptDisabled) {
        List<Serializable> items;
        if (exceptDisabled) {
            items = new ArrayList<>(selectedItems);
            items.removeAll(disabledItems);
        } else {
            items = selectedItems;
        }
        return items;
    }

    public void setSelectChangedListener(SelectChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the item only if absent, so an item selected twice appears once; deselecting an
     * unselected item does nothing. The listener fires on every call, even when nothing changed.
     */
    public void setSelected(Serializable item, boolean selected) {
        if (selected) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        } else {
            selectedItems.remove(item);
        }
        if (listener != null) {
            listener.onSelectChanged();
        }
    }

    /**
     * Copies into the existing list, so later changes to the argument have no effect; null clears
     * all disabled items.
     */
    public void setDisabledItems(List<Serializable> disabledItems) {
        this.disabledItems.clear();
        if (disabledItems != null) {
            this.disabledItems.addAll(disabledItems);
        }
    }

    public boolean isSelected(Serializable item) {
        return selectedItems.contains(item);
    }

    /**
     * Copies the items in without removing duplicates and without notifying the listener; null
     * empties the selection.
     */
    public void setSelectedItems(List<Serializable> items) {
        this.selectedItems.clear();
        if (items != null) {
            this.selectedItems.addAll(items);
        }
    }

    public boolean isEnabled(Serializable item) {
        return !disabledItems.contains(item);
    }
}
