/*
 * Callbacks for a view told when its shown file item changes or is deleted.
 */
package com.cybezo.preview.processor;

import com.cybezo.model.item.FileItem;

public interface IPageItemManagerView {
    void onItemChanged(FileItem newItem);

    void onItemDeleted(FileItem newItem);
}
