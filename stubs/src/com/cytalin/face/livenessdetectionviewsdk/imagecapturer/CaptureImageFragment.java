// Stand-in for the face liveness SDK (view part): the still-capture screen. The SDK's own camera
// view is replaced by the device's camera app (ACTION_IMAGE_CAPTURE); the returned picture is
// compressed to JPEG, searched for a face with the SDK's FaceDetectionUtil and handed to the
// listener. Cancelling, or a device without a camera app, goes back through the activity's back
// handling.
package com.cytalin.face.livenessdetectionviewsdk.imagecapturer;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.cytalin.face.livenessdetectorsdk.datatype.AccessInfo;
import com.cytalin.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;
import com.cytalin.face.livenessdetectorsdk.utilities.algorithms.FaceDetectionUtil;
import com.cytalin.face.livenessdetectorsdk.utilities.utils.ImageUtil;
import com.cytalin.face.livenessdetectorsdk.utilities.utils.LogUtil;

import java.util.List;

public class CaptureImageFragment extends Fragment {
    public static final String TAG = "CaptureImageFragment";
    private static final String ARG_ACCESS_INFO = "access_info";
    private static final String ARG_CAPTURE_MODE = "capture_mode";
    private static final int REQUEST_CAPTURE = 1;

    private Activity hostActivity;
    private OnImageCapturedEventListener listener;
    private boolean captureStarted;

    public static CaptureImageFragment newInstance(AccessInfo accessInfo, int captureMode) {
        CaptureImageFragment fragment = new CaptureImageFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ACCESS_INFO, accessInfo);
        args.putInt(ARG_CAPTURE_MODE, captureMode);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnImageCapturedEventListener(Activity activity, OnImageCapturedEventListener listener) {
        this.hostActivity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        captureStarted = savedInstanceState != null && savedInstanceState.getBoolean("capture_started");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!captureStarted) {
            captureStarted = true;
            LogUtil.i(TAG, "capture mode " + getArguments().getInt(ARG_CAPTURE_MODE, 0));
            try {
                startActivityForResult(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
            } catch (ActivityNotFoundException e) {
                LogUtil.e(TAG, "no camera app", e);
                cancel();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("capture_started", captureStarted);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        // No EXTRA_OUTPUT is passed, so the camera app returns only the small thumbnail bitmap in
        // the "data" extra. The JPEG and the face search both use that thumbnail, not a full-size
        // picture.
        Bitmap picture = resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (picture == null) {
            cancel();
            return;
        }
        byte[] jpeg = ImageUtil.convertBitmapToJpegByteArray(picture, 90);
        if (listener != null) {
            listener.onImageCaptured(jpeg, findFace(picture));
        }
    }

    /** The first face android.media.FaceDetector finds (it needs RGB_565 and an even width), or an empty rect. */
    private static DetectedRect findFace(Bitmap picture) {
        int evenWidth = picture.getWidth() & ~1;
        if (evenWidth > 0) {
            Bitmap face = Bitmap.createBitmap(picture, 0, 0, evenWidth, picture.getHeight()).copy(Bitmap.Config.RGB_565, false);
            List<DetectedRect> faces = FaceDetectionUtil.detectFaces(face);
            if (!faces.isEmpty()) {
                return faces.get(0);
            }
        }
        return new DetectedRect();
    }

    private void cancel() {
        if (hostActivity != null) {
            hostActivity.onBackPressed();
        }
    }
}
