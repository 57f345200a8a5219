// Stand-in for the face liveness SDK (faceid5sdk): receives the outcome of a liveness or capture
// session through DetectionAuthentic.
package com.allevex.faceid5sdk.listener;

import com.cytalin.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;

public interface ResultListener {
    /** The session failed or was cancelled; code "2000" means the user cancelled. */
    void onFailure(String message, String code);

    /** The JPEG image of the face taken by a liveness session. */
    void onResult(byte[] image);

    /** A still captured in ImageCaptureActivity, with the face found in it. */
    void onImageCaptured(byte[] image, DetectedRect rect);
}
