/*
 * Callbacks a file-picking screen offers to its lists: whether items may be selected, and handling
 * of a picked file together with its location.
 */
package com.cybezo.folderselect.file;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.item.FileItem;

public interface ItemSelecterManagerInterface {
    boolean onItemSelected(FileItem selecteds, SpaceLocation spaceLocation);

    boolean isSelectionEnabled();
}
