/*
 * Callbacks that a multi-select presenter sends to each registered view when edit mode, selection
 * or the select-all state changes.
 */
package com.cybezo.folderlist.folderpage.select;

public interface IMultiSelectView<T> {
    void onEditModeChanged(boolean editMode);

    void onSelectionChanged();

    void onSelectAllChanged(boolean isAllSelected);
}
