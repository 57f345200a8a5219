/*
 * Callback for a page that must redraw its recent list, with a flag for forced updates.
 */
package com.cybezo.folderlist.recentlist.processor;

import com.cybezo.model.item.RecentItem;

import java.util.List;

public interface IRecentListUpdatePage {
    void onRecentListUpdated(List<RecentItem> list, boolean isForce);
}
