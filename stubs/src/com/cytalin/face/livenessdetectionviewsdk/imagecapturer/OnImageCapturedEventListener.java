// Stand-in for the face liveness SDK (view part): told when CaptureImageFragment has a still.
package com.cytalin.face.livenessdetectionviewsdk.imagecapturer;

import com.cytalin.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;

public interface OnImageCapturedEventListener {
    void onImageCaptured(byte[] imageContent, DetectedRect rect);
}
