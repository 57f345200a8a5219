package com.cybezo.preview;

import android.app.Activity;

import com.cybezo.CybezoRedirector;
import com.cybezo.folderlist.originversion.IHistoryVersionEvent;
import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.FileVersion;

import java.util.List;

/**
 * History version events; picking a version opens it for the current item.
 */
class PreviewBaseActivity$3 implements IHistoryVersionEvent {

    final PreviewBaseActivity activity;

    PreviewBaseActivity$3(PreviewBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOriginVersionSelected(String version, long itemId) {
        CybezoRedirector.openFileHistoryVersion((Activity) activity, activity.getCurrentItem(), version);
    }

    @Override
    public void onVersionsLoaded(List<DataTypes.FileVersion> result) {
    }
}
