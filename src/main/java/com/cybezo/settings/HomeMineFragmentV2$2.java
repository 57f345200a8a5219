package com.cybezo.settings;

import com.cybezo.model.item.LocalItem;
import com.renvanix.TransportManagerNew;
import com.renvanix.download.DownloadQueueManager;

class HomeMineFragmentV2$2 implements DownloadQueueManager.OnQueueItemRemovedListener {
    final HomeMineFragmentV2 fragment;

    HomeMineFragmentV2$2(HomeMineFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemRemoved(LocalItem item) {
        // After any removal, the badge shows the total across both queues, not just downloads.
        HomeMineFragmentV2.accessUpdateBadge(this.fragment, TransportManagerNew.getTotalQueueCount());
    }
}
