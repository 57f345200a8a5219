/*
 * Shows an existing invite link with its expiry, QR code and actions to share, copy, renew or
 * delete it. The activity gets the link response, company name and an optional expiry label from
 * its Intent. It fills the text views through refreshInviteLinkViews, places a QR fragment, and on
 * opening at once offers either the share chooser or an expired-link prompt. Choosing a new
 * validity runs a background CreateInviteLinkTask, whose result replaces inviteLinkResponse and
 * redraws the views and QR code. Deleting runs DeleteInviteLinkTask and then leaves through
 * leaveAfterSettingsSaved. inviteLinkResponse feeds every view, share and copy path and must be
 * non-null from onCreate onward.
 */
package com.cybezo.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.baseutils.TimeUtils;
import com.cybezo.dialog.BaseMessageBox;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SetNewExpireTimeDialog;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.model.DataTypes;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.security.lock.LockManager;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.Utils;

import java.util.Date;
import com.bridemex.ServiceConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInviterSendActivity extends BaseActionBarActivity {
    /**
     * Read from the "complay_name" extra and used only in the WeChat, QQ and DingTalk share texts.
     */
    protected String companyName;
    protected String selectedTimeText; // 过期时间(显示给用户)
    /**
     * Replaced by a CreateInviteLinkTask result or by onActivityResult; every displayed, copied or
     * shared URL is built from it with the ServiceConfig base URL.
     */
    DataTypes.InviteLinkResponse inviteLinkResponse;
    /**
     * Built with the no-argument constructor while the activity is constructed, so it posts to
     * that thread's looper; used to defer dialogs.
     */
    protected Handler handler = new Handler();
    private TextView inviteLinkView;
    TextView endTimeView;
    /**
     * Kept in a field so the item listener can dismiss this same instance.
     */
    protected SetNewExpireTimeDialog expireTimeDialog;
    protected BaseMessageBox expireMessageBox;
    /**
     * The share clients in this and the next two fields are created lazily on the first matching
     * choice in showShareChooser and reused after that.
     */
    IDDShareApi ddShareApi;
    IWXAPI wxApi;
    Tencent tencentApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The invite_link extra is required: refreshInviteLinkViews below dereferences it with no
        // null check.
        inviteLinkResponse = (DataTypes.InviteLinkResponse) getIntent().getSerializableExtra("invite_link");
        companyName = getIntent().getStringExtra("complay_name");
        // May be null; a null or empty label makes the end-time text fall back to the computed
        // remaining time.
        selectedTimeText = getIntent().getStringExtra("timeSelected");
        setContentView(R.layout.inviterlink_send);

        TextView desc = (TextView) findViewById(R.id.tv_desc_invitelink_create);
        // The description is chosen by the stored contact's department visibility flag.
        if (SettingProvider.getContact(this).isDepartment_visible()) {
            desc.setText(getString(R.string.desc_invitelink_create_for_enterprise));
        } else {
            desc.setText(getString(R.string.desc_invitelink_create, getString(R.string.app_name)));
        }
        View invite_endtime = findViewById(R.id.lin_inviteLink_endTime);
        inviteLinkView = (TextView) findViewById(R.id.invite_link);
        endTimeView = (TextView) findViewById(R.id.inviteLink_endtime);
        // Must run after both TextViews are looked up, since it writes into both.
        refreshInviteLinkViews();
        invite_endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        findViewById(R.id.SendInviteLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping send re-runs the same expiry check used on opening, so an expired link
                // leads to the renew prompt instead of the chooser.
                checkInviteLinkExpired();
            }
        });
        findViewById(R.id.deleteInviteLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(UserInviterSendActivity.this).createConfirmDialog(getString(R.string.confirm_del_invite_link_or_not),
                        getString(R.string.ok), getString(R.string.cancel));
                dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                    @Override
                    public void onConfirmClicked(View v) {
                        // Deletion runs only after confirmation; the task itself leaves the screen
                        // when it succeeds.
                        TaskBuilder.getInstance().execute(new DeleteInviteLinkTask(UserInviterSendActivity.this));
                    }
                });
                dialog.show(UserInviterSendActivity.this, "delete_invite_link");
            }
        });
        // The QR fragment is set on every onCreate without checking savedInstanceState, so a
        // recreation replaces the restored instance.
        showQrCodeFragment();
        // Runs last so endTimeView already holds the text set by refreshInviteLinkViews, which
        // this check compares against.
        checkInviteLinkExpired();
    }

    final void checkInviteLinkExpired() {
        String expiredText = getString(R.string.expired);
        // Compares the displayed text, not the timestamp: the view holds exactly the expired
        // string only when refreshInviteLinkViews found the link expired.
        if (endTimeView.getText().toString().equals(expiredText)) {
            // Posting defers the dialog to a later message on the handler's looper, so when called
            // from onCreate it appears after creation completes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showExpireDialog();
                }
            });
            return;
        }
        // The link's due_time is converted with Utils.toDate before formatting; an
        // already-expired link never reaches this point because the view-text check above returns
        // first.
        Date endTime = Utils.toDate(Long.valueOf(inviteLinkResponse.invite_link.due_time));
        String text = TimeUtils.formatRemainingTime(getResources(), endTime);
        // Recomputing catches a link that expired after the views were last refreshed. In that
        // case nothing is shown when no label is held, while with a selectedTimeText the chooser
        // still opens.
        if (selectedTimeText == null && text.equals(expiredText)) {
            return;

        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                showShareChooser();
            }
        });
    }

    @Override
    public boolean onContentReady() {
        ActionBarHelperNew.setActionBarTitle(this, getString(R.string.invite_member), true);
        return true;
    }

    /**
     * due_time here is a duration from getValidityDuration, not an absolute time.
     */
    public void createInviteLink(long due_time) {
        // While a loading box is showing, further requests are dropped, so a double tap sends only
        // one request.
        if (MessageBoxFactory.isLoadingShown(getSupportFragmentManager())) {
            return;
        }
        MessageBoxFactory.showLoading(getSupportFragmentManager(), getString(R.string.submiting));
        Bundle bundle = new Bundle();
        bundle.putLong("expire_time", due_time);
        TaskBuilder.getInstance().execute(new CreateInviteLinkTask(this), bundle);
    }

    static class CreateInviteLinkTask extends BaseProcessable {
        private final UserInviterSendActivity activity;
        /**
         * Saved in process so onResult can format the same duration into the label.
         */
        private long expireTime;

        CreateInviteLinkTask(UserInviterSendActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Object process(Bundle bundle) {
            expireTime = bundle.getLong("expire_time");
            return NetworkManager.getOrCreateInstance(activity).createInviteLink(expireTime, activity);
        }

        @Override
        protected void onResult(final Object result) {
            // isFinishing is checked before posting and again inside the runnable, since the
            // activity may start finishing between the two.
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading box is dismissed whatever the result, so a failed request
                        // leaves the previous link and views unchanged.
                        MessageBoxFactory.dismissLoading(activity.getSupportFragmentManager());
                        if (!activity.isFinishing() && result != null && result instanceof DataTypes.InviteLinkResponse) {
                            activity.inviteLinkResponse = (DataTypes.InviteLinkResponse) result;
                            // The label becomes the requested duration, so the end-time view shows
                            // the chosen validity rather than the computed remaining time.
                            activity.selectedTimeText = TimeUtils.formatDurationLabel(activity.getResources(), expireTime);
                            activity.refreshInviteLinkViews();
                            // The QR fragment is re-created because it received the url as an
                            // argument at creation and refreshInviteLinkViews does not update it.
                            activity.showQrCodeFragment();
                        }
                    }
                });
            }
        }
    }

    protected void refreshInviteLinkViews() {
        String disable_time = getString(R.string.expired);
        Date endtime = Utils.toDate(Long.valueOf(inviteLinkResponse.invite_link.due_time));
        String text = TimeUtils.formatRemainingTime(getResources(), endtime);
        // There are three cases. Expired text is shown bare. Otherwise the label is wrapped in
        // expire_by_days, falling back to the computed remaining time when the label is null or
        // empty.
        if (text.equals(disable_time)) {
            endTimeView.setText(text);
        } else if (selectedTimeText != null && !selectedTimeText.equals("")) {
            endTimeView.setText(getString(R.string.expire_by_days, selectedTimeText));
        } else {
            endTimeView.setText(getString(R.string.expire_by_days, text));
        }
        // Listeners are set anew on each refresh; setOnClickListener replaces the previous one, so
        // repeated refreshes don't stack handlers.
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExpireTimeDialog(endTimeView);
            }
        });
        // This is the same URL that is copied, shared and encoded into the QR code, since all of
        // them build it the same way.
        inviteLinkView.setText(inviteLinkResponse.getInviteLink(ServiceConfig.getBaseUrl()));
        inviteLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyInviteLink();
            }
        });
    }

    private void showExpireTimeDialog(View v) {
        expireTimeDialog = new SetNewExpireTimeDialog();
        expireTimeDialog.setOnMenuItemClickListener(new SetNewExpireTimeDialog.OnMenuItemClickListener() {
            @Override
            public void onItemSelected(View view, final int position) {
                expireTimeDialog.dismiss();
                // position is captured as final for the runnable; the request starts 150 ms after
                // the dismissal rather than inside the dialog's callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createInviteLink(getValidityDuration(position));
                    }
                }, 150);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("Title_Name", getString(R.string.set_new_validity));
        expireTimeDialog.setArguments(bundle);
        expireTimeDialog.show(getSupportFragmentManager(), "ExpireTimeSet");

    }

    // Validity in seconds for the chosen menu position
    private long getValidityDuration(int pos) {
        long duration;
        // For example, position 2 falls to default and gives 86400 = 24 × 3600, one day, and
        // position 3 gives 604800 = 7 × 86400. Any position other than 0, 1 and 3 gets one day.
        switch (pos) {
            case 0:
                duration = 3600L;
                break;
            case 1:
                duration = 43200L;
                break;
            case 3:
                duration = 604800L;
                break;
            default:
                duration = 86400L;
                break;
        }
        return duration;
    }

    protected void showExpireDialog() {
        // The given listener dismisses this box and opens the validity picker, whose choice
        // creates a new link through createInviteLink.
        expireMessageBox = MessageBoxFactory.createSimpleTipsBox(getString(R.string.tips), getString(R.string.setting),
                getString(R.string.cancel), getString(R.string.invite_link_expired_and_reset_validity), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expireMessageBox.dismiss();
                        showExpireTimeDialog(endTimeView);
                    }
                });
        expireMessageBox.show(getSupportFragmentManager(), "expireDialog");
    }

    protected void showQrCodeFragment() {
        QRImageFragment qrImageFragment = new QRImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", inviteLinkResponse.getInviteLink(ServiceConfig.getBaseUrl()));
        qrImageFragment.setArguments(bundle);
        // replace, not add, so the repeated calls from onCreate and after a new link keep a single
        // QR fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.QR_image, qrImageFragment).commit();
    }

    static class DeleteInviteLinkTask extends BaseProcessable {
        private final UserInviterSendActivity activity;

        DeleteInviteLinkTask(UserInviterSendActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Object process(Bundle bundle) {
            // A JSON parse failure from cancelInvite is treated like a completed deletion and
            // leaves the screen; any other error goes to handleNetworkError.
            return NetworkManager.getOrCreateInstance(activity).cancelInvite(new ExceptionHandleCallBack() {
                @Override
                public boolean handleException(NetworkException exception) {
                    if (exception != null && exception.getExceptionType() == NetworkException.NetExcep.exception_parse_json) {
                        activity.leaveAfterSettingsSaved();
                    } else {
                        activity.handleNetworkError(exception);
                    }
                    return true;
                }
            });
        }

        @Override
        protected void onResult(Object result) {
            // Leaves only when the result, cast to Boolean and unboxed, is true and the activity
            // is not finishing.
            if ((boolean) (Boolean) result && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.leaveAfterSettingsSaved();
                    }
                });

            }
        }
    }

    final void leaveAfterSettingsSaved() {
        // The stored invite link is cleared first, whichever branch follows.
        SettingProvider.clearInviteLink(this);
        // If the create screen or the main activity is the task's root, finishing returns into
        // that existing stack; otherwise the main screen is opened explicitly.
        if ((AppStateManager.isRootActivityNamed(this, "com.cybezo.register.UserInviterCreateActivity"))
                || AppStateManager.isRootActivityNamed(this, "com.cybezo.MainActivity")) {
            supportFinishAfterTransition();
        } else {
            CybezoRedirector.openMain(this);
        }
    }

    protected void copyInviteLink() {
        ThirdPartyRedirect.copyToClipboard(this, inviteLinkResponse.getInviteLink(ServiceConfig.getBaseUrl()));
        MessageBoxFactory.showToast(this, getString(R.string.invite_link_cppy_to_clipboard));
    }

    protected void showShareChooser() {
        InviteLinkChooserDialog dialog = new InviteLinkChooserDialog(this);
        dialog.setOnChooseItemClickListener(new InviteLinkChooserDialog.OnChooseItemClickListener() {
            @Override
            public void onChooseItem(String type) {
                String app = getString(R.string.app_name);
                String invite_link = inviteLinkResponse.getInviteLink(ServiceConfig.getBaseUrl());
                // The chosen item is matched by its localized label, so the chooser must pass the
                // same string resources.
                if (getString(R.string.wechat).equals(type)) {
                    // Created once, registered with the same app id, then cached in wxApi for
                    // later shares.
                    if (wxApi == null) {
                        wxApi = WXAPIFactory.createWXAPI(UserInviterSendActivity.this, CustomizedInfo.getWxAppId());
                        wxApi.registerApp(CustomizedInfo.getWxAppId());
                    }
                    // skipLockFor is called before handing off in the WeChat, QQ, SMS and email
                    // branches; the mailbox and DingTalk branches do not call it.
                    LockManager.getInstance().skipLockFor(UserInviterSendActivity.this.getClass());
                    ThirdPartyRedirect.shareLinkToWeChat(UserInviterSendActivity.this, wxApi, invite_link, getString(R.string.share_info_register_and_join, app, companyName),
                            getString(R.string.share_info_invite_join, app));
                } else if (getString(R.string.QQ).equals(type)) {
                    if (tencentApi == null) {
                        tencentApi = Tencent.createInstance(CustomizedInfo.getQqAppId(), UserInviterSendActivity.this);
                    }
                    LockManager.getInstance().skipLockFor(UserInviterSendActivity.this.getClass());
                    ThirdPartyRedirect.shareLinkToQq(UserInviterSendActivity.this, tencentApi, invite_link, getString(R.string.share_info_register_and_join, app, companyName),
                            getString(R.string.share_info_invite_join, app), qqShareListener);
                } else if (getString(R.string.sms).equals(type)) {
                    LockManager.getInstance().skipLockFor(UserInviterSendActivity.this.getClass());
                    // The recipient is left empty, and the body carries the link at its end.
                    ThirdPartyRedirect.composeSmsWithBody(UserInviterSendActivity.this, "", getString(R.string.share_info_invite_join_with_end_link, app, invite_link));
                } else if (getString(R.string.email).equals(type)) {
                    LockManager.getInstance().skipLockFor(UserInviterSendActivity.this.getClass());
                    ThirdPartyRedirect.composeEmail(UserInviterSendActivity.this, "", getString(R.string.share_info_invite_join, app),
                            getString(R.string.share_info_invite_join_with_end_link, app, invite_link));
                } else if (getString(R.string.copy_url).equals(type)) {
                    copyInviteLink();
                } else if (getString(R.string.mailbox).equals(type)) {
                    // Makes the same compose call as the email branch, with the same subject and
                    // body.
                    ThirdPartyRedirect.composeEmail(UserInviterSendActivity.this, "", getString(R.string.share_info_invite_join, app),
                            getString(R.string.share_info_invite_join_with_end_link, app, invite_link));
                } else if (getString(R.string.dingding).equals(type)) {
                    if (ddShareApi == null) {
                        ddShareApi = DDShareApiFactory.createDDShareApi(UserInviterSendActivity.this, CustomizedInfo.getDingdingAppId(), true);
                    }
                    ThirdPartyRedirect.shareLinkToDingTalk(UserInviterSendActivity.this, ddShareApi, invite_link, getString(R.string.share_info_register_and_join, app, companyName),
                            getString(R.string.share_info_invite_join, app));
                }
            }
        });
        dialog.show(this, "inviteChoose");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 26 with RESULT_OK is handled: the returned invite_link extra replaces
        // the current response and the text views are redrawn, while the QR fragment is not
        // rebuilt here.
        if (requestCode == 26 && resultCode == RESULT_OK) {
            inviteLinkResponse = (DataTypes.InviteLinkResponse) data.getSerializableExtra("invite_link");
            refreshInviteLinkViews();
        }
    }

    /**
     * Every callback is empty, so QR share outcomes are ignored. The field is set at construction,
     * so it exists before any share.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {
        }

    };

    @Override
    public void onBackPressed() {
        // A static reference to the create screen; if it is still set, that screen is finished
        // too, so back does not return to it.
        if (UserInviterCreateActivity.instance != null) {
            UserInviterCreateActivity.instance.finish();
        }
        // When this activity is on top, it finishes with a slide animation; otherwise the main
        // screen is opened first and then this one finishes.
        if (AppStateManager.isActivityOnTop(this)) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            CybezoRedirector.openMain(this);
            supportFinishAfterTransition();
        }
    }

}
