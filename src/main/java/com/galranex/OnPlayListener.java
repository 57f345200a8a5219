package com.galranex;

/**
 * Told by SpeexManager when playback of a voice file starts and when it stops.
 */
public interface OnPlayListener {

    /**
     * path names the voice file SpeexManager is playing.
     */
    void onPlayStart(String path);

    void onPlayStop(String path);
}
