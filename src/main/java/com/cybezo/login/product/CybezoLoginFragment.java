/*
 * A login screen with three routes: a web login page, a web registration page and a demo account.
 * The demo route shows a loading dialog and runs CreateNewDemoAccount, which chains
 * DemoUserLoginSyncTask. Both tasks call back into this fragment for dialogs and exception
 * handling. onCreate reads a NetworkException from the launching intent, and onActivityCreated
 * later acts on it by opening registration, showing the update dialog or showing the expiry
 * dialog. Non-release builds also show a tappable environment label that opens environment
 * selection and is refreshed in onResume.
 */
package com.cybezo.login.product;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.baseutils.update.UpdateManager;
import com.cybezo.dialog.BaseMessageBox;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.network.NetworkException;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.AppDebug;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.bridemex.ServiceConfig;

public class CybezoLoginFragment extends BaseFragment {

    private final String tag = CybezoLoginFragment.class.getSimpleName();

    private TextView envText = null;

    /**
     * This holds the exception taken from the launching intent's "exception" extra, and it is null
     * when the screen was opened without one.
     */
    private NetworkException exception;

    /**
     * This is the expiry dialog currently shown. While it is non-null, a second dialog is not
     * created, and its OK button sets it back to null.
     */
    BaseMessageBox messageBox;

    @Override
    public View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.userloginnew, null);
        rootView.findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterApp();
            }
        });
        rootView.findViewById(R.id.user_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openRegisterWebPage(getActivity());
                getActivity().supportFinishAfterTransition();
            }
        });
        rootView.findViewById(R.id.demo_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a loading dialog is visible, so repeated taps cannot
                // start several demo-account tasks.
                if (!MessageBoxFactory.isLoadingShown(getSupportFragmentManager())) {
                    if (SystemHelper.isNetworkAvailable(getActivity())) {
                        MessageBoxFactory.showLoading(getSupportFragmentManager(), getString(R.string.creating_demo_account));
                        TaskBuilder.getInstance().execute(new CreateNewDemoAccount(CybezoLoginFragment.this));
                    } else {
                        // Without a network no task starts, and a known-host exception goes
                        // through handleException, which passes this type on to the superclass.
                        handleException(new NetworkException(NetworkException.NetExcep.exception_know_host));
                    }
                }
            }
        });
        envText = (TextView) rootView.findViewById(R.id.tv_current_env);
        if (envText != null) {
            // the current environment label is only shown in non-release builds
            if (AppDebug.isRelease())
                envText.setVisibility(View.GONE);
            else {
                StringBuilder sb = new StringBuilder();
                // The label text is a fixed prefix, then the product id, two spaces and the API
                // URL.
                sb.append("当前环境:").append(ServiceConfig.productId).append("  ").append(ServiceConfig.apiUrl);
                envText.setText(sb.toString());
                envText.setVisibility(View.VISIBLE);
                envText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CybezoRedirector.openEnvSelect((Context) activity);
                    }
                });
            }
        }
        // The page fills its parent in both directions.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        return rootView;
    }

    @Override
    protected String getPageName() {
        return "UserLogin";
    }

    @Override
    public boolean handleException(NetworkException e) {
        // Only enterprise_expired is handled here, and it returns true. Every other type is left
        // to the superclass.
        if (e.getExceptionType() == NetworkException.NetExcep.enterprise_expired) {
            showExpiredDialog(e);
            return true;
        } else
            return super.handleException(e);
    }

    protected void showExpiredDialog(NetworkException e) {
        // A dialog is built only when none is showing, so a repeated expiry error while it is open
        // does nothing.
        if (messageBox == null) {
            messageBox = MessageBoxFactory.createInfoBoxWithListener(getString(R.string.tips), getString(R.string.ok),
                    e.getMessage(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageBox.dismiss();
                            messageBox = null;
                        }
                    }
            );
            // Back and outside taps cannot close the dialog, so only OK dismisses it, and OK also
            // clears the field.
            messageBox.setCancelable(false);
            messageBox.show(getChildFragmentManager(), "EnterpirseExpired");
        }
    }

    public void enterApp() {
        BaseActivity activity = (BaseActivity) getActivity();
        // If the version is unsupported, the update dialog is shown and the screen stays open.
        // Otherwise the web login page opens and this screen finishes.
        if (!SettingProvider.isVersionSupported(activity)) {
            UpdateManager.getInstance(getActivity()).showVersionTooLowDialog(activity);
        } else {
            CybezoRedirector.openLoginWebPage(getActivity());
            getActivity().supportFinishAfterTransition();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The intent exception is dispatched by type: demo_need_gegister opens registration and
        // finishes, api_version_notsupport shows the update dialog, and any other type shows the
        // expiry dialog with the exception's message.
        if (exception != null) {
            if (NetworkException.NetExcep.demo_need_gegister.equals(exception.getExceptionType())) {
                CybezoRedirector.openRegisterWebPage(getActivity());
                getActivity().supportFinishAfterTransition();
            } else if (NetworkException.NetExcep.api_version_notsupport.equals(exception.getExceptionType())) {
                UpdateManager.getInstance(getActivity()).showVersionTooLowDialog((BaseActivity) getActivity());
            } else {
                showExpiredDialog(exception);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read before the view exists, and it is null when the intent carries no
        // "exception" extra.
        exception = (NetworkException) getActivity().getIntent().getSerializableExtra("exception");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The label is rebuilt on every resume, so a ServiceConfig change made while the screen
        // was hidden, for example from environment selection, is shown on return.
        if (envText != null && !AppDebug.isRelease()) {
            final StringBuilder sb = new StringBuilder();
            sb.append("当前环境:").append(ServiceConfig.productId).append("  ").append(ServiceConfig.apiUrl);
            envText.setText(sb.toString());
        }
    }

}
