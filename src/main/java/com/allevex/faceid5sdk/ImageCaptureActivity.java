/*
 * Shows an untitled portrait screen that hosts a CaptureImageFragment and relays its outcome
 * through the shared DetectionAuthentic, which an earlier getInstance call must have given a
 * listener. A capture forwards the image bytes and face rectangle, and the back key reports
 * cancellation with code "2000"; both then close the screen.
 */
package com.allevex.faceid5sdk;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.cytalin.face.livenessdetectionviewsdk.imagecapturer.CaptureImageFragment;
import com.cytalin.face.livenessdetectionviewsdk.imagecapturer.OnImageCapturedEventListener;
import com.cytalin.face.livenessdetectorsdk.datatype.AccessInfo;
import com.cytalin.face.livenessdetectorsdk.utilities.algorithms.DetectedRect;

public class ImageCaptureActivity extends Activity implements OnImageCapturedEventListener {
    private static String TAG = ImageCaptureActivity.class.getSimpleName();
    private DetectionAuthentic authentic;

    @Override
    public void onImageCaptured(byte[] imageContent, DetectedRect rect) {
        Log.i(TAG, "ImageContent: " + imageContent.length);
        /**截图开始处理**/
        authentic.notifyImageCaptured(imageContent, rect);
        finish();
    }


    @Override
    public void onBackPressed() {
        authentic.notifyFailure("操作取消","2000");
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The layout id and the container id are looked up by name at runtime from the host
        // package's resources.
        this.setContentView(
                this.getResources().getIdentifier("jar_imagecapture", "layout", getPackageName()));
        Bundle extras = this.getIntent().getExtras();
        authentic = DetectionAuthentic.getInstance(this, null);
        FragmentManager fmgr = this.getFragmentManager();
        // A fragment restored under its tag after recreation is reused, so a second one is never
        // added.
        CaptureImageFragment f =
                (CaptureImageFragment) fmgr.findFragmentByTag(CaptureImageFragment.TAG);
        if (f == null) {
            // The mode defaults to 0 when "capture_mode" is absent, but the extras Bundle itself
            // must exist.
            int mode = extras.getInt("capture_mode", 0);
            Log.i(TAG, "拍照类型: " + mode);
            f = CaptureImageFragment.newInstance(AccessInfo.getInstance(), mode);
            FragmentTransaction ft = fmgr.beginTransaction();
            ft.add(this.getResources().getIdentifier("jar_imageCaptureMainLayout",
                    "id", getPackageName()), f, CaptureImageFragment.TAG);
            ft.commit();
        } else if (f.isAdded()) {
            Log.i(TAG, "user image register fragment already attached");
        }
        // Runs on both paths so that a restored fragment reports to this activity, not to a
        // destroyed one.
        f.setOnImageCapturedEventListener(this, this);
    }


}
