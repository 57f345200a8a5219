package com.cybezo.faceverify;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.allevex.faceid5sdk.DetectionAuthentic;
import com.allevex.faceid5sdk.listener.ResultListener;
import com.cytalin.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;

/**
 * Receives results from the detection SDK and hands them to the listener on the thread whose
 * looper created the Handler.
 */
public class FaceVerifyPresenter implements ResultListener {
    VerifyResultListener listener;
    byte[] imageData = null;
    private Handler handler = new Handler();

    public FaceVerifyPresenter(VerifyResultListener listener) {
        this.listener = listener;
    }

    /**
     * Meant for use after onVerifySuccess, because imageData is null before then. NO_WRAP gives
     * one line with no line breaks.
     */
    public String getBase64Image() {
        return Base64.encodeToString(imageData, Base64.NO_WRAP);
    }

    public void startVerification(Context context) {
        // Cleared before each run so the success check in FaceVerifyPresenter$1 cannot report a
        // captured image from an earlier run.
        imageData = null;
        DetectionAuthentic.getInstance(context, this).startLivenessDetection(context, "", "");
    }

    @Override
    public void onFailure(String errorMessage, String errorCode) {
        // code "2000" is posted to a different callback than every other code
        if ("2000".equals(errorCode)) {
            handler.post(new FaceVerifyPresenter$2(this));
        } else {
            handler.post(new FaceVerifyPresenter$3(this));
        }
    }

    @Override
    public void onResult(byte[] bytes) {
        // Stored before posting so the posted runnable and getBase64Image read these bytes.
        imageData = bytes;
        handler.post(new FaceVerifyPresenter$1(this));
    }

    @Override
    public void onImageCaptured(byte[] bytes, DetectedRect detectedRect) {
    }

    /**
     * The verification outcome, on the Handler's thread: success (the image is then read with
     * getBase64Image), failure, or onVerifyStart when the user cancelled (code "2000") and the
     * page is back where the verification starts.
     */
    public interface VerifyResultListener {
        void onVerifyStart();

        void onVerifySuccess(FaceVerifyPresenter presenter);

        void onVerifyFailure(String type);
    }
}
