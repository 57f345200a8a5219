/*
 * Clears the shared voice-denied dialog reference once that dialog is dismissed.
 */
package com.cybezo.baseutils;

import android.content.DialogInterface;

final class VoiceDialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        SystemPermissionHelper.voicePermissionDialog = null;

    }
}
