/*
 * Callbacks through which the presenter reports a loaded version list (null when nothing loaded)
 * and an origin-version selection.
 */
package com.cybezo.folderlist.originversion;

import com.cybezo.model.DataTypes;

import java.util.List;

public interface IHistoryVersionEvent {

    void onOriginVersionSelected(String key, long itemId);

    void onVersionsLoaded(List<DataTypes.FileVersion> fileVersions);
}
