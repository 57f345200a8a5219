package com.cybezo.settings;

import com.cybezo.model.item.LocalItem;
import com.renvanix.TransportManagerNew;
import com.renvanix.upload.UploadQueueManager;

class HomeMineFragmentV2$4 implements UploadQueueManager.OnQueueItemRemovedListener {
    final HomeMineFragmentV2 fragment;

    HomeMineFragmentV2$4(HomeMineFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onQueueItemRemoved(LocalItem item) {
        // After any upload removal, the badge shows the total across both queues.
        HomeMineFragmentV2.accessUpdateBadge(this.fragment, TransportManagerNew.getTotalQueueCount());
    }
}
