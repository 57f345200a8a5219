/*
 * Builds the hybrid login page: one button that opens the web login page and closes the current
 * activity, plus an enterprise logo. The logo comes from EnterpriseLoginIconLoader: the immediate
 * bitmap and any refreshed one both go to showLogo. showLogo sizes the view to the image's aspect
 * ratio on the UI thread. In non-release builds a label shows the current product id and API URL,
 * opens environment selection when tapped, and is rewritten on every resume.
 */
package com.cybezo.login.product;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.framework.BaseFragment;
import com.cybezo.login.product.listener.SimpleOnEnterpriseLogoLoadListener;
import com.cybezo.pousheng.R;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SystemHelper;
import com.bridemex.ServiceConfig;

public class HybridLoginFragment extends BaseFragment {
    private View loginButton;

    ImageView logoView;
    private TextView envText = null;

    @Override
    public View createPageView(LayoutInflater inflater, Bundle saveInstanceState) {

        View root = inflater.inflate(R.layout.userloginnew_hybrid, null);

        loginButton = root.findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CybezoRedirector.openLoginWebPage((Context) getActivity());
                // Finishes the activity after opening the web login, so the user does not come
                // back to this page.
                getActivity().supportFinishAfterTransition();
            }
        });
        logoView = root.findViewById(R.id.loginlogo);

        // Asks for a 200x20 dp logo; showLogo then derives the view height from the bitmap itself.
        EnterpriseLoginIconLoader.getInstance(getActivity()).loadLoginLogo(SystemHelper.dpToPx(getContext(), 200.0F), SystemHelper.dpToPx(getContext(), 20.0F), new SimpleOnEnterpriseLogoLoadListener() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                showLogo(bitmap);
            }

            @Override
            public void onLoadComplete(Bitmap bitmap) {
                showLogo(bitmap);

            }
        });


        envText = (TextView) root.findViewById(R.id.tv_current_env);

        if (envText != null) {
            // Release builds hide the environment label entirely and attach no click handler.
            if (AppDebug.isRelease()) {
                envText.setVisibility(View.GONE);
            } else {
                StringBuilder info = new StringBuilder("当前环境:").append(ServiceConfig.productId).append("  ").append(ServiceConfig.apiUrl);
                envText.setText(info.toString());
                envText.setVisibility(View.VISIBLE);
                envText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CybezoRedirector.openEnvSelect((Context) activity);
                    }
                });
            }

        }

        return root;
    }

    @Override
    protected String getPageName() {
        // Class.toString() gives "class " followed by the fully qualified name, which becomes the
        // page name.
        return HybridLoginFragment.class.toString();
    }


    protected void showLogo(final Bitmap bitmap) {
        // Skips the update when the activity is gone, finishing or the bitmap is null;
        // runOnUiThread lets loader callbacks call this from any thread.
        if (getActivity() != null && !getActivity().isFinishing() && bitmap != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
                    if (layoutParams != null) {
                        int realWidth = bitmap.getWidth();
                        int maxWidth = SystemHelper.dpToPx(getContext(), 200.0F);
                        // Keeps the aspect ratio at a 200 dp width: a 400x100 bitmap with 200 dp =
                        // 600 px gives height 100*600/400 = 150 px (integer math).
                        layoutParams.height = bitmap.getHeight() * maxWidth / realWidth;
                        logoView.requestLayout();
                    }
                    logoView.setImageBitmap(bitmap);
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (envText != null && !AppDebug.isRelease()) {
            // Rebuilds the label on every resume so it shows the ServiceConfig values current at
            // that moment.
            StringBuilder info = new StringBuilder("当前环境:").append(ServiceConfig.productId).append("  ").append(ServiceConfig.apiUrl);
            envText.setText(info.toString());
        }
    }
}
