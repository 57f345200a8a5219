/*
 * No-op implementation of OnCopyMovUpdateListener, so callers can subclass it and override only
 * the callbacks they need. Every method here ignores its arguments.
 */
package com.cybezo.copymove;

import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.item.BaseItem;

import java.util.ArrayList;

public class SimpleOnCopyMovUpdateListener implements OnCopyMovUpdateListener{
    @Override
    public void onItemsMoved(SpaceLocation spaceLocation, ArrayList<BaseItem> list) {

    }

    @Override
    public void onMoveFailed(ArrayList<BaseItem> failedItems,Exception e) {

    }

    @Override
    public void onItemsCopied(SpaceLocation spaceLocation, ArrayList<BaseItem> list) {

    }

    @Override
    public void onCopyFailed(Exception e) {

    }
}
