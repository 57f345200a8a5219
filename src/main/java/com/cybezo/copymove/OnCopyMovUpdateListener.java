/*
 * Callbacks that report copy and move outcomes: successes carry the target location and items,
 * failures carry the exception.
 */
package com.cybezo.copymove;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.item.BaseItem;

import java.util.ArrayList;

public interface OnCopyMovUpdateListener {
   void onItemsMoved(SpaceLocation spaceLocation, ArrayList<BaseItem> list);
   /**
    * failedItems is null when called from ItemCopyMoveEventProcessor.moveItems.
    */
   void onMoveFailed(ArrayList<BaseItem> failedItems,Exception e);
   void onItemsCopied(SpaceLocation spaceLocation, ArrayList<BaseItem> list);
   void onCopyFailed(Exception e);
}
