/*
 * Trash screen contract for showing folders, files, an empty state or loading.
 */
package com.cybezo.folderlist.trash.view;

import com.cybezo.model.item.BaseItem;

import java.util.List;

public interface ITrashView {
    void showFolders(List<BaseItem> items);

    void showFiles(List<BaseItem> items);

    void showEmpty();

    void showLoading();
}
