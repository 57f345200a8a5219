package com.cybezo.settings;

import com.cybezo.model.item.LocalItem;
import com.renvanix.TransportManagerNew;
import com.renvanix.upload.UploadQueueManager;

import java.util.ArrayList;

class HomeMineFragmentV2$3 implements UploadQueueManager.OnQueueAddedListener {
    final HomeMineFragmentV2 fragment;

    HomeMineFragmentV2$3(HomeMineFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onQueueAdded(ArrayList<LocalItem> adds) {
        // Ignores the added items and shows the combined upload and download queue count on the
        // badge.
        HomeMineFragmentV2.accessUpdateBadge(this.fragment, TransportManagerNew.getTotalQueueCount());
    }
}
