package com.cybezo.settings;

import com.cybezo.model.item.LocalItem;
import com.renvanix.TransportManagerNew;
import com.renvanix.download.DownloadQueueManager;

import java.util.ArrayList;

class HomeMineFragmentV2$1 implements DownloadQueueManager.OnQueueAddedListener {
    final HomeMineFragmentV2 fragment;

    HomeMineFragmentV2$1(HomeMineFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemsAdded(ArrayList<LocalItem> downloadItem) {
        // Ignores which items were added and re-reads the combined upload and download queue
        // count.
        HomeMineFragmentV2.accessUpdateBadge(this.fragment, TransportManagerNew.getTotalQueueCount());
    }
}
