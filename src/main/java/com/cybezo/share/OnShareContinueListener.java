package com.cybezo.share;

/**
 * Told that a required share-link setting (due time, password) has been set or waived, so the
 * pending save can go on.
 */
public interface OnShareContinueListener {

    /**
     * Takes no argument, so it does not say whether the setting was set or waived.
     */
    void onContinue();
}
