/*
 * Shows a settings screen for a shared link's permissions and saves edits to it. onCreate reads
 * the item and the shared link from the launching intent and places a PermissionsSetting fragment
 * with them, plus a ShareAction built from the link. It also registers this activity with
 * ShareLinkOperatorHelper so it receives job results. The fragment's edit listener decides whether
 * the action bar with its Save button is shown. When an edit_share_link job succeeds with a link,
 * a success dialog appears and the activity finishes once it is dismissed. The callback
 * registration is removed in onDestroy.
 */
package com.cybezo.share;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.event.EventType;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.model.DataTypes.ShareAction;
import com.cybezo.model.DataTypes.SharedLink;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.JobDescription;
import com.cybezo.taskpoll.JobExecutedCallback;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class SharePermissionsSettingActivity extends BaseActionBarActivity implements JobExecutedCallback {
    PermissionsSetting permissionsSetting;
    private SharedLink sharedLink;
    private View loadingView;
    @Override
    public void onJobExecuted(final JobDescription description) {
        // A failed job with a NetworkException goes to handleNetworkError. Any other failure is
        // ignored, as are successful jobs of other event types.
        if (!description.isSuccessed && description.exception instanceof NetworkException) {
            handleNetworkError((NetworkException) description.exception);
        } else if (description.isSuccessed && description.eventType == EventType.edit_share_link.ordinal()) {
            final SharedLink result = (SharedLink) description.result;
            // Showing the dialog is posted to the UI thread because the fragment manager and
            // dialogs must be used from the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result != null) {
                        MessageBoxFactory.showSuccessLoadingWithListener(getSupportFragmentManager(), getString(R.string.permission_setting_has_update), new MessageBoxFactory.OnLoadingDialogDismissedListener() {
                            @Override
                            public void onLoadingDialogDismissed() {
                                getBaseActivity().finish();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public boolean onContentReady() {
        ActionBarHelperNew.setActionBarFull(this, getString(R.string.accessSet), getString(R.string.save),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (permissionsSetting != null) {
                            // Save does not persist anything here; it hands the check-and-save
                            // step to the fragment.
                            permissionsSetting.checkSettingsBeforeExit(true);
                        }
                    }
                }
                , true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When the fragment exists, the bar's back button goes through
                        // onBackPressed so the fragment can ask about unsaved changes; otherwise
                        // the activity just finishes.
                        if (permissionsSetting != null) {
                            onBackPressed();
                        } else
                            finish();
                    }
                });
        // The bar starts hidden and is shown only by the fragment's edit listener once the
        // settings differ from the original.
        ActionBarHelperNew.setActionBarVisible(this, false);
        return true;
    }

    // QQ share callbacks are not handled on this screen
    private IUiListener uiListener = new IUiListener() {
        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object o) {

        }
    };


    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onBackPressed() {
        // The activity finishes only when confirmSaveOnExit returns false; when it returns true
        // the screen stays open. This relies on onCreate having already set permissionsSetting.
        if (!permissionsSetting.confirmSaveOnExit()) {
            super.supportFinishAfterTransition();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration on the helper instance is paired with removeCallback in onDestroy, so
        // results stop arriving after the activity is destroyed.
        ShareLinkOperatorHelper.getInstance(this).addCallback(this);
        Bundle bundle = getIntent().getExtras();
        BaseItem item = (BaseItem) bundle.getSerializable("ItemInfo");
        sharedLink = (SharedLink) bundle.getSerializable("SharedLink");
        // Registers the app with WeChat under the configured app id before the share screen is
        // built.
        WXAPIFactory.createWXAPI(this, CustomizedInfo.getWxAppId()).registerApp(CustomizedInfo.getWxAppId());
        setContentView(R.layout.layout_main_share);
        loadingView=findViewById(R.id.loading);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        permissionsSetting = PermissionsSetting.newInstance(new PermissionsSetting.OnShareLinkEditListener() {
            @Override
            public void onShareLinkEdited(ShareAction action, ShareAction newShareAction, boolean is_expired) {
                // For example, unchanged settings on a live link keep the bar hidden, while an
                // expired link shows it even when nothing was changed.
                if (action.equals(newShareAction) && !is_expired) {
                    ActionBarHelperNew.setActionBarVisible(SharePermissionsSettingActivity.this, false);
                } else {
                    ActionBarHelperNew.setActionBarVisible(SharePermissionsSettingActivity.this, true);
                }
            }
        });
        // The intent's own extras bundle is reused as the fragment's arguments, with the derived
        // ShareAction added to it.
        bundle.putSerializable("ShareAction", ShareAction.Instanceof(sharedLink));
        bundle.putSerializable("ItemInfo", item);
        bundle.putSerializable("SharedLink", sharedLink);
        permissionsSetting.setArguments(bundle);
        fragmentTransaction.replace(R.id.permission_panel, permissionsSetting);
        fragmentTransaction.commit();
        // The loading view is hidden right after commit, even though commit only schedules the
        // transaction and the fragment may not be on screen yet.
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareLinkOperatorHelper.getInstance(this).removeCallback(this);
    }
}
