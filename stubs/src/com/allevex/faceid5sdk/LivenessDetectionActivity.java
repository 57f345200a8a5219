// Stand-in for the face liveness SDK (faceid5sdk): the liveness screen. The SDK's liveness
// algorithm and camera view are not here, so the face is taken as a photo by the device's camera
// app (ACTION_IMAGE_CAPTURE), with no liveness check; its JPEG goes to the session's listener
// through DetectionAuthentic.notifyResult. Back, a cancelled photo or no camera app end the session
// with notifyFailure ("2000" for a cancel, as the SDK's capture screen reports it).
package com.allevex.faceid5sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.cytalin.face.livenessdetectorsdk.utilities.utils.ImageUtil;
import com.cytalin.face.livenessdetectorsdk.utilities.utils.LogUtil;

public class LivenessDetectionActivity extends Activity {
    private static final String TAG = "LivenessDetectionActivity";
    static final String CODE_CANCELLED = "2000";
    static final String CODE_NO_CAMERA = "2001";
    static final String CODE_CAPTURE_FAILED = "2002";
    private static final int REQUEST_CAPTURE = 1;

    private boolean captureStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        captureStarted = savedInstanceState != null && savedInstanceState.getBoolean("capture_started");
        if (!captureStarted) {
            captureStarted = true;
            try {
                startActivityForResult(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
            } catch (ActivityNotFoundException e) {
                LogUtil.e(TAG, "no camera app", e);
                finishWithFailure("no camera available", CODE_NO_CAMERA);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("capture_started", captureStarted);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        Bitmap picture = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (picture == null) {
            finishWithFailure("操作取消", CODE_CANCELLED);
            return;
        }
        byte[] jpeg = ImageUtil.convertBitmapToJpegByteArray(picture, 90);
        DetectionAuthentic authentic = DetectionAuthentic.getInstance(this, null);
        if (jpeg != null) {
            authentic.notifyResult(jpeg);
        } else {
            authentic.notifyFailure("image encoding failed", CODE_CAPTURE_FAILED);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithFailure("操作取消", CODE_CANCELLED);
    }

    private void finishWithFailure(String message, String code) {
        DetectionAuthentic.getInstance(this, null).notifyFailure(message, code);
        finish();
    }
}
