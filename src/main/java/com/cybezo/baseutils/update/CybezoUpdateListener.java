package com.cybezo.baseutils.update;

import com.cybezo.model.UpdateResponse;

/**
 * Told by UpdateManager when a version check has finished. statusCode 0 means a newer version is
 * offered in updateResponse; any other code means none (1: already the latest).
 */
public interface CybezoUpdateListener {
    /**
     * Read updateResponse only when statusCode is 0.
     */
    void onUpdateChecked(int statusCode, UpdateResponse updateResponse);
}
