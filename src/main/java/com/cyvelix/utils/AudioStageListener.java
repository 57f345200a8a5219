// Replaces a missing part of the bundled help-desk SDK: recording listener of AudioManager.
package com.cyvelix.utils;

/**
 * Told when a voice recording has started.
 */
public interface AudioStageListener {

    /**
     * Called once recording begins. This interface has no callback for the end of a recording.
     */
    void onRecordStart();
}
