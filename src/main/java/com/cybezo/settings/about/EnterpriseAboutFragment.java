/*
 * Builds the about page for hybrid mode. It shows the version label and a logo that starts as the
 * cached login logo and is replaced by an about logo loaded at 180 by 80 dp. An automatic update
 * check follows 300 ms after the activity is created. logoView is set in createPageView and used
 * by both showLogo and the delayed check, so page creation must come first. Update results only
 * ever open the new-version dialog; an up-to-date result shows nothing.
 */
package com.cybezo.settings.about;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.baseutils.update.CybezoUpdateListener;
import com.cybezo.baseutils.update.UpdateManager;
import com.cybezo.framework.BaseFragment;
import com.cybezo.login.product.EnterpriseLoginIconLoader;
import com.cybezo.login.product.listener.SimpleOnEnterpriseLogoLoadListener;
import com.cybezo.model.UpdateResponse;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SystemHelper;

public class EnterpriseAboutFragment extends BaseFragment {


    @Override
    public View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.about_enterprise, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        String pkName = getActivity().getPackageName();
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        }
        ((TextView) contentView.findViewById(R.id.version)).setText("V " + versionName);
        logoView = ((ImageView) contentView.findViewById(R.id.loginlogo));
        logoView.setImageBitmap(EnterpriseLoginIconLoader.getInstance(getActivity()).getLoginLogo());
        // Both callbacks route to showLogo, which ignores a null bitmap, so a load that yields
        // nothing leaves the login logo in place.
        EnterpriseLoginIconLoader.getInstance(getActivity()).loadAboutLogo(SystemHelper.dpToPx(getActivity(), 180.0F), SystemHelper.dpToPx(getActivity(), 80.0F), new SimpleOnEnterpriseLogoLoadListener() {
            @Override
            public void onLoadSuccess(Bitmap byteBitmap) {
                showLogo(byteBitmap);
            }

            @Override
            public void onLoadComplete(Bitmap byteBitmap) {
                showLogo(byteBitmap);
            }
        });
        return contentView;
    }

    @Override
    protected String getPageName() {
        // Uses the fragment instance's toString rather than the class name.
        return toString();
    }

    /**
     * 稍后检查更新
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The delay is posted through logoView, which must already be set by createPageView.
        logoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check is skipped if activity is null or finishing when the 300 ms delay
                // ends.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                UpdateManager.getInstance((Context) activity).checkUpdateWithListener(updateListener);
            }
        }, 300L);
    }

    ImageView logoView;

    protected void showLogo(final Bitmap bitmap) {
        // Returns early when the page is detached, finishing or given no bitmap, so callbacks from
        // the loader are harmless after the page closes.
        if (getActivity() == null || getActivity().isFinishing() || bitmap == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = logoView.getLayoutParams();
                if (params != null) {
                    int width = bitmap.getWidth();
                    // Height keeps the bitmap's aspect ratio at a 180 dp width; multiplying before
                    // dividing limits integer truncation. For example, a 360×160 bitmap with 180
                    // dp = 540 px gives 160 × 540 / 360 = 240 px.
                    params.height = bitmap.getHeight() * SystemHelper.dpToPx(getContext(), 180.0F) / width;
                    logoView.requestLayout();
                }
                logoView.setImageBitmap(bitmap);
            }
        });
    }

    private String versionName;
    CybezoUpdateListener updateListener = new CybezoUpdateListener() {
        @Override
        public void onUpdateChecked(final int error, final UpdateResponse updateResponse) {
            // An error of 1 means up to date and is ignored. Any other result opens the dialog
            // directly, with no ignored-version check, as long as the activity is still alive.
            if (error != 1 && activity != null && !activity.isFinishing()) {
                CybezoRedirector.openNewVersionDialog(activity, updateResponse);
            }
        }
    };
}
