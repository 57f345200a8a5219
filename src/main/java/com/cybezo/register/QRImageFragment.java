/*
 * Renders a QR code for the "url" argument into an image file with a timestamped name, then shows
 * that file in a plain ImageView. onCreate picks the file path. createPageView returns the view
 * hidden and starts a background task that writes the code, passing the app icon bitmap. On
 * success it decodes the file and reveals the view.
 */
package com.cybezo.register;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cybezo.baseutils.QRCodeUtil;
import com.cybezo.framework.BaseFragment;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.SystemHelper;

import java.io.File;

public class QRImageFragment extends BaseFragment {
    String imagePath;
    ImageView imageView;
    private String getStorageDirPath(Context context) {
        // Prefer the external files dir when storage is mounted,
        // otherwise fall back to the internal files dir
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File filesDir = context.getExternalFilesDir(null);
            if (filesDir != null) {
                return filesDir.getAbsolutePath();
            }
        }
        // Reached when storage is not mounted or getExternalFilesDir returns null.
        return context.getFilesDir().getAbsolutePath();
    }
    @Override
    public View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Hidden until the file is written, so a failed or pending task leaves nothing visible.
        imageView = new ImageView(getActivity());
        imageView.setVisibility(View.GONE);
        TaskBuilder.getInstance().execute(new BaseProcessable() {
            @Override
            protected Object process(Bundle bundle) {
                String url = bundle.getString("url");
                // Both sides are 118 dp converted to pixels for the current display. The
                // fragment's arguments become this task's bundle, so they must contain "url".
                return QRCodeUtil.saveQRCode(url, SystemHelper.dpToPx(getActivity(),118.0f),
                        SystemHelper.dpToPx(getActivity(),118.0f), BitmapFactory.decodeResource(getResources(), R.drawable.icon), imagePath);
            }

            @Override
            protected void onResult(Object result) {
                // The result is read as a success flag; a null or false result, or a missing or
                // finishing activity, skips the update.
                if (result!=null&&(boolean) result&&getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                            imageView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        },getArguments());
        return imageView;
    }

    @Override
    protected String getPageName() {
        return QRImageFragment.class.toString();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String parent = getStorageDirPath(getActivity());
        // The millisecond timestamp gives each fragment creation its own file name. The path must
        // be set here because the background task reads imagePath.
        imagePath = parent + File.separator+"qr_"+System.currentTimeMillis()+".jpg";
    }
}
