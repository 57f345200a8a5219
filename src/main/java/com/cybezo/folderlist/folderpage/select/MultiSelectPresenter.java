/*
 * Presenter that holds multi-select state for a page: edit mode, the selected items, a select-all
 * flag and the registered views. Selection changes go through notifySelectionChanged, which calls
 * each view and then refreshes the bottom menu dialog through updateMenuDialog. The dialog is
 * created once from the menu view's first set of items and then only has its items updated by
 * index. Leaving edit mode clears the selection and dismisses the dialog; entering it clears the
 * selection and shows the dialog. Back presses and the action bar's cancel button both leave edit
 * mode.
 */
package com.cybezo.folderlist.folderpage.select;

import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.pousheng.R;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectPresenter<T> extends BaseEventPresenter {
    /**
     * Registered views; addView skips duplicates, so each view is notified once per change.
     */
    private final List<IMultiSelectView<T>> views = new ArrayList<>();
    /**
     * Live selection list; getSelectedItems returns this same object, so callers and the dialog's
     * click listener see later changes.
     */
    private final ArrayList<T> selectedItems = new ArrayList<>();
    private boolean editMode = false;
    /**
     * Kept apart from selectedItems: selectAll sets it without adding any items.
     */
    private boolean allSelected = false;
    private MultiSelectMenuDialog menuDialog;
    IMultiSelectMenuView<T> menuView;

    public MultiSelectPresenter(BasePageInterface basePageInterface) {
        super(basePageInterface);
    }

    public List<T> getSelectedItems() {
        return selectedItems;
    }

    public void setMenuView(IMultiSelectMenuView<T> menuView) {
        this.menuView = menuView;
    }

    /**
     * Views are told first, then the menu dialog is rebuilt from the same selection.
     */
    private void notifySelectionChanged() {
        for (IMultiSelectView<T> view : views) {
            view.onSelectionChanged();
        }
        updateMenuDialog();
    }

    /**
     * Does nothing until a menu view is set. The listener closes over the live selection list, so
     * emptiness is checked when the click happens, not when the dialog is built. Items are pushed
     * to the dialog by index, so getMenuItems must not return more entries than the dialog was
     * first built with.
     */
    private void updateMenuDialog() {
        if (menuView != null) {
            final List<T> list = getSelectedItems();
            MenuItemBeen[] menuItemBeens = menuView.getMenuItems(list);
            if (menuDialog == null) {
                menuDialog = new MultiSelectMenuDialog(getPageContext(), menuItemBeens);
                menuDialog.setMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onItemClick(final MenuItemBeen item, View v, int position) {
                        if (list.isEmpty()) {
                            MessageBoxFactory.showToast(getPageContext(), getText(R.string.please_select_at_least_one_file));
                            return;
                        }
                        menuView.onMenuItemSelected(item, list);
                    }
                });
            }
            if (!menuDialog.isDialogShowing()) {
                menuDialog.show(getPage().getBaseActivity(), "multi_select_dialog");
            }
            for (int i = 0; i < menuItemBeens.length; i++) {
                MenuItemBeen item = menuItemBeens[i];
                menuDialog.updateItem(i, item.enable, item.text);
            }
        }
    }

    public void addView(IMultiSelectView<T> view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    /**
     * Selecting an item that is already selected does not add it twice; deselecting an absent item
     * only triggers the notification.
     */
    public void setItemSelected(T item, boolean selected) {
        if (selected) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        } else {
            selectedItems.remove(item);
        }
        notifySelectionChanged();

    }

    /**
     * Removing first prevents duplicates. With [a,b] selected and items [b,c], selecting gives
     * [a,b,c] and deselecting gives [a].
     */
    public void setItemsSelected(List<T> items, boolean selected) {
        selectedItems.removeAll(items);
        if (selected) {
            selectedItems.addAll(items);
        }
        notifySelectionChanged();
    }

    /**
     * Returns early when the mode is unchanged. Any real change clears the selection and the
     * select-all flag before views are notified, and views get onEditModeChanged rather than
     * onSelectionChanged.
     */
    public void setEditMode(boolean editMode) {
        if (this.editMode == editMode) {
            return;
        }
        this.editMode = editMode;
        selectedItems.clear();
        allSelected = false;
        for (IMultiSelectView<T> view : views) {
            view.onEditModeChanged(editMode);
        }
        if (!editMode) {
            if (menuDialog != null && menuDialog.isDialogShowing()) {
                menuDialog.dismiss();
            }
        } else {
            updateMenuDialog();
        }
    }

    /**
     * The right label is chosen from isAllSelected() when this is called, so it must be called
     * again after select-all changes to refresh the label. Its click reads the flag at click time.
     * Cancel leaves edit mode through toggleEditMode.
     */
    public void bindActionLayout(ActionLayoutManager manager, final boolean isSelectAllEnable) {
        if (manager != null) {
            manager.setParams(ActionLayoutManager.Params.builder().setTitle("\u9009\u62e9\u9879\u76ee")
                    .setRightText(isAllSelected() ? "\u53d6\u6d88\u5168\u9009" : "\u5168\u9009")
                    .setRightEnabled(isSelectAllEnable)
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isAllSelected()) {
                                deselectAll();
                            } else {
                                selectAll();
                            }
                        }
                    })
                    .setLeftText(getText(R.string.cancel))
                    .setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleEditMode();
                        }
                    })
                    .build());
        }
    }

    public boolean isItemSelected(T item) {
        return selectedItems.contains(item);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void toggleEditMode() {
        setEditMode(!isEditMode());
    }

    public void removeView(IMultiSelectView view) {
        views.remove(view);
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Only sets the flag and tells views; selectedItems is not filled here and the menu dialog is
     * not refreshed.
     */
    public void selectAll() {
        allSelected = true;
        for (IMultiSelectView<T> view : views) {
            view.onSelectAllChanged(allSelected);
        }
    }

    /**
     * Clears the selection and refreshes the dialog before views get onSelectAllChanged(false).
     */
    public void deselectAll() {
        allSelected = false;
        selectedItems.clear();
        notifySelectionChanged();
        for (IMultiSelectView<T> view : views) {
            view.onSelectAllChanged(allSelected);
        }
    }

    /**
     * Returns true when the press was used to leave edit mode, and false when the page should
     * handle it.
     */
    public boolean handleBackPressed() {
        if (isEditMode()) {
            toggleEditMode();
            return true;
        } else {
            return false;
        }
    }


}
