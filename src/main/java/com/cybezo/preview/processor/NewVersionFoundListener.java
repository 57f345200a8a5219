/*
 * Single callback that PreviewEventProcessor runs when the user accepts the new-version dialog.
 */
package com.cybezo.preview.processor;

public interface NewVersionFoundListener {
    void onNewVersionConfirmed();
}
