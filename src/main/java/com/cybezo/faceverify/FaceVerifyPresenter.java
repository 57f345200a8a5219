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
        // Cleared before each run so the success check in ReportResultTask cannot report a
        // captured image from an earlier run.
        imageData = null;
        DetectionAuthentic.getInstance(context, this).startLivenessDetection(context, "", "");
    }

    @Override
    public void onFailure(String errorMessage, String errorCode) {
        // code "2000" is posted to a different callback than every other code
        if ("2000".equals(errorCode)) {
            handler.post(new ReportCancelTask(this));
        } else {
            handler.post(new ReportFailureTask(this));
        }
    }

    @Override
    public void onResult(byte[] bytes) {
        // Stored before posting so the posted runnable and getBase64Image read these bytes.
        imageData = bytes;
        handler.post(new ReportResultTask(this));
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

    static class ReportResultTask implements Runnable {
        final FaceVerifyPresenter presenter;

        ReportResultTask(FaceVerifyPresenter faceVerifyPresenter) {
            this.presenter = faceVerifyPresenter;
        }

        @Override
        public void run() {
            // Success needs both a listener and delivered image bytes. Otherwise failure is reported
            // with an empty message.
            if (this.presenter.listener != null) {
                if (this.presenter.imageData != null) {
                    this.presenter.listener.onVerifySuccess(this.presenter);
                } else {
                    this.presenter.listener.onVerifyFailure("");
                }
            }
        }
    }

    /**
     * Posted when the user cancelled the liveness capture (code "2000"): the listener is told the
     * verification is back at its start, not that it failed.
     */
    static class ReportCancelTask implements Runnable {
        final FaceVerifyPresenter presenter;

        ReportCancelTask(FaceVerifyPresenter faceVerifyPresenter) {
            this.presenter = faceVerifyPresenter;
        }

        @Override
        public void run() {
            if (this.presenter.listener != null) {
                this.presenter.listener.onVerifyStart();
            }
        }
    }

    /**
     * Posted for every failure code other than "2000": reported as a failure with an empty message,
     * like a success without image.
     */
    static class ReportFailureTask implements Runnable {
        final FaceVerifyPresenter presenter;

        ReportFailureTask(FaceVerifyPresenter faceVerifyPresenter) {
            this.presenter = faceVerifyPresenter;
        }

        @Override
        public void run() {
            if (this.presenter.listener != null) {
                this.presenter.listener.onVerifyFailure("");
            }
        }
    }
}
