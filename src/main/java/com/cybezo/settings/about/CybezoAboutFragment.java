/*
 * Builds the default about page. It shows the installed version, tagged for debuggable builds, and
 * wires rows for update check, feedback, phone, email and QQ support. Update results come through
 * one shared listener, and the checkingUpdate flag decides how each result is handled. The
 * automatic check starts 300 ms after a successful load; that result sets the status text and
 * opens the dialog only for non-ignored versions. Results of a manual tap show a toast or always
 * open the dialog.
 */
package com.cybezo.settings.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.baseutils.update.CybezoUpdateListener;
import com.cybezo.baseutils.update.UpdateManager;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.UpdateResponse;
import com.cybezo.pousheng.R;
import com.cybezo.security.lock.LockManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;

public class CybezoAboutFragment extends BaseFragment {
    @Override
    public View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.about_yifangyun, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        String pkName = getActivity().getPackageName();
        try {
            // If the lookup fails, versionName stays null and the label reads "V null".
            versionName = getActivity().getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        }
        TextView versionTxt = (TextView) contentView.findViewById(R.id.version);
        StringBuilder versionNameStr = new StringBuilder();
        versionNameStr.append("V ").append(versionName);

        // Any exception from the debuggable check is swallowed, so the label simply lacks the
        // suffix.
        try {
            if (SystemHelper.isDebuggable(getContext())) {
                versionNameStr.append("(debug)");
            }
        } catch (Exception e) {
        }
        versionTxt.setText(versionNameStr.toString());
        currentVersion = (TextView) contentView.findViewById(R.id.current_version);
        contentView.findViewById(R.id.lin_check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag before the request makes its result take the manual branch,
                // which opens the dialog even for a version the user ignored.
                checkingUpdate = false;
                UpdateManager.getInstance(getActivity()).checkUpdateWithListener(updateListener);
            }
        });
        contentView.findViewById(R.id.lin_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openFeedBack(getActivity());
            }
        });
        contentView.findViewById(R.id.lin_support_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read from inside the tapped row and hyphens are stripped before
                // dialing, e.g. "400-123-4567" becomes "4001234567".
                TextView phoneView = (TextView) v.findViewById(R.id.contact_phone);
                String phone = phoneView.getText().toString().replace("-", "");
                // The host activity's class is handed to LockManager.skipLockFor before the dialer
                // is launched; the email row does the same.
                LockManager.getInstance().skipLockFor(getActivity().getClass());
                ThirdPartyRedirect.dialPhone(CybezoAboutFragment.this, phone);
            }
        });
        contentView.findViewById(R.id.lin_support_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView emailView = (TextView) v.findViewById(R.id.contact_email);
                LockManager.getInstance().skipLockFor(getActivity().getClass());
                ThirdPartyRedirect.composeEmailWithoutBody(CybezoAboutFragment.this, emailView.getText().toString());
            }
        });
        contentView.findViewById(R.id.lin_support_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openQqChat returns false when the chat could not be opened, and the toast then
                // asks the user to check that QQ is installed.
                boolean result = ThirdPartyRedirect.openQqChat(getContext(), "100000001");
                if (!result) {
                    MessageBoxFactory.showToast(getContext(), "请检查qq是否安装！");
                }
            }
        });
        TextView privacePolicy = (TextView) contentView.findViewById(R.id.copyright);
        return contentView;
    }

    @Override
    protected String getPageName() {
        // Yields "class " plus the fully qualified name, e.g. "class
        // com.cybezo.settings.about.CybezoAboutFragment".
        return CybezoAboutFragment.class.toString();
    }

    private String versionName;
    TextView currentVersion;
    // true until the first result arrives; a manual check clears it so the result is shown as a message
    boolean checkingUpdate = true;
    /**
     * The callback may arrive after the page is gone, so it drops the result when the activity is
     * null or finishing, and it posts all view work to the UI thread. An error of 1 is treated as
     * already up to date; any other value as a new version found.
     */
    CybezoUpdateListener updateListener = new CybezoUpdateListener() {
        @Override
        public void onUpdateChecked(final int error, final UpdateResponse updateResponse) {
            final FragmentActivity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Manual branch: an up-to-date result only shows a toast, while a found
                    // version marks the status and opens the dialog without checking the ignore
                    // list.
                    if (!checkingUpdate) {
                        if (error == 1) {
                            MessageBoxFactory.showToast(getActivity(), getString(R.string.update_has_been_latest_version));
                        } else {
                            currentVersion.setText(R.string.update_has_found);
                            CybezoRedirector.openNewVersionDialog(getActivity(), updateResponse);
                        }
                    } else {
                        // Automatic branch: the result is written to the status text, and the
                        // dialog is suppressed when SettingProvider reports this new_version as
                        // ignored.
                        if (error == 1) {
                            currentVersion.setText(R.string.update_has_been_latest_version);
                        } else {
                            currentVersion.setText(R.string.update_has_found);
                            FragmentActivity activity = getActivity();
                            if (!SettingProvider.isVersionIgnored(activity, updateResponse.new_version)) {
                                CybezoRedirector.openNewVersionDialog(activity, updateResponse);
                            }
                        }
                    }
                    // After the first result is handled, every later result follows the manual
                    // branch.
                    checkingUpdate = false;
                }
            });
        }
    };

    @Override
    public void onLoad(boolean success, Bundle data) {
        super.onLoad(success, data);
        if (success) {
            // The automatic check runs only after a successful load, delayed by 300 ms. Its result
            // takes the automatic branch unless the user has already tapped the check row.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    UpdateManager.getInstance(getActivity()).checkUpdateWithListener(updateListener);
                }
            }, 300L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog still shown in the support fragment manager when the page is
        // destroyed.
        MessageBoxFactory.dismissLoading(getSupportFragmentManager());
    }
}
