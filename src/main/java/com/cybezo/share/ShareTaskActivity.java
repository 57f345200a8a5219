/*
 * Shows one item's share link and lets the user send it, edit its permissions or delete it. The
 * item and an optional existing link come from the launching intent. When no link is passed, one
 * is fetched through ShareLinkOperatorHelper, and results come back to onJobExecuted. That method
 * replaces the shared sharedLink field and moves view work to the main thread with runOnUiThread.
 * The activity registers itself with the helper in onCreate and unregisters in onDestroy. If the
 * fetch fails because the item has no link, handleNetworkError creates one without feedback. The
 * hide_bottom_button extra decides both the action bar layout and the animation used by finish.
 */
package com.cybezo.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.ToastType;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.CustomizedInfo;
import com.cybezo.model.DataTypes.ShareAction;
import com.cybezo.model.DataTypes.ShareResponse;
import com.cybezo.model.DataTypes.SharedLink;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.JSONItem;
import com.cybezo.network.NetworkException;
import com.cybezo.pousheng.R;
import com.cybezo.security.lock.LockManager;
import com.cybezo.taskpoll.JobDescription;
import com.cybezo.taskpoll.JobExecutedCallback;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.Utils;
import com.bridemex.ServiceConfig;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Implements JobExecutedCallback so that it can receive fetch, create and edit results from
 * ShareLinkOperatorHelper, which may call it off the main thread.
 */
public class ShareTaskActivity extends BaseActionBarActivity implements JobExecutedCallback {


    /**
     * The item being shared, read from the "ItemInfo" extra; create and fetch requests, QQ and
     * DingTalk shares, and the history-link screen all use it.
     */
    protected BaseItem item;
    /**
     * Created when the activity is constructed, so it posts to that thread's looper; used to queue
     * the create-link steps in order.
     */
    protected Handler handler = new Handler();
    ShareTaskViewHolder viewHolder;
    /**
     * The current link, or null until one is passed in, fetched or created. Job results,
     * permission edits and activity results replace it, and each channel share reads it.
     */
    protected SharedLink sharedLink = null;
    /**
     * Settings passed to create requests and copied into a link built from a create response.
     */
    protected ShareAction shareAction = null;
    private boolean hideBottomButton;
    private View loadingView;

    /**
     * Builds a new link only when the response exists and reports success; otherwise the field
     * keeps whatever it held, and the callers' null check decides between showing and closing. The
     * action's settings are copied first, then the response's id, unique_name and page title
     * overwrite them. If no item is set after that, the activity's item is wrapped in a fresh
     * JSONItem.
     */
    private void applyShareResponse(ShareResponse shareResponse) {
        if (shareResponse != null && shareResponse.success) {
            sharedLink = new SharedLink();
            if(shareAction!=null) {
                sharedLink.updateByAction(shareAction);
            }
            sharedLink.id = shareResponse.id;
            sharedLink.unique_name = shareResponse.unique_name;
            sharedLink.customized_page_title = shareResponse.customized_page_title;
            if(sharedLink.item==null)
            {
                sharedLink.item = new JSONItem();
                sharedLink.item.updateItem(item);
            }

        }
    }

    /**
     * Only errors are acted on, with a failure toast and closing the screen; cancel and completion
     * leave the activity as it is.
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onError(UiError arg0) {
            MessageBoxFactory.showToast(ShareTaskActivity.this,getString(R.string.qq_share_failed));
            finish();
        }

        @Override
        public void onComplete(Object result) {

        }

    };

    /**
     * Delete asks for confirmation first; only the positive button (-1 is
     * DialogInterface.BUTTON_POSITIVE) sends the request, and cancelling does nothing.
     */
    protected void showDeleteConfirmDialog() {
        SimpleDialogBuilder.builder().setTitle(getString(R.string.sure_to_delete_share_link)).setContent(getString(R.string.everyone_could_not_view_this_share_link)).setCancelText(getString(R.string.ask_next)).setOkText(getString(R.string.delete)).setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                if (whichButton == -1) {
                    // The callback is passed directly to this request, so the result is handled
                    // here and not in onJobExecuted.
                    ShareLinkOperatorHelper.getInstance(ShareTaskActivity.this).deleteShareLink(sharedLink, new JobExecutedCallback() {
                        @Override
                        public void onJobExecuted(final JobDescription jobDescription) {
                            // The result is a Bundle with a "success" flag and the deleted link
                            // under "sharedLink".
                            Bundle bundle = (Bundle) jobDescription.result;
                            final boolean success = bundle.getBoolean("success");
                            final SharedLink sharedLink1 = (SharedLink) bundle.getSerializable("sharedLink");
                            // A result that arrives after the screen started closing is dropped.
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The screen closes only when deletion succeeded for the
                                        // link still shown, matched by unique_name. The link goes
                                        // back to the caller as the "SharedLink" extra with
                                        // RESULT_OK. In any other case the activity stays open
                                        // with no message.
                                        if (success && sharedLink1 != null && sharedLink1.unique_name.equals(sharedLink.unique_name)) {
                                            showToast(getString(R.string.delete_share_link_success), ToastType.info);
                                            Intent intent = new Intent();
                                            intent.putExtra("SharedLink", sharedLink1);
                                            setResult(Activity.RESULT_OK, intent);
                                            finish();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }).build().show(getBaseActivity().getSupportFragmentManager(), "delete_dialog");
    }

    /**
     * The animation follows hide_bottom_button: the exit animation when the extra was set, the
     * page-close animation otherwise.
     */
    @Override
    public void finish() {
        super.finish();
        if (hideBottomButton) {
            CybezoAnimationUtils.playExitAnimation(this);
        } else {
            CybezoAnimationUtils.applyPageCloseAnimation(this);
        }
    }

    /**
     * Hides the spinner and binds the current link, which may be null after a fetch. viewHolder
     * and loadingView must already be set, so this only works after onCreate has built them.
     */
    final void showSharedLink()
    {
        hideLoading();
        viewHolder.bindSharedLink(sharedLink);
    }
    private void showLoading()
    {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading()
    {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * The WeChat, QQ and DingTalk clients are created lazily, at most once per activity instance,
     * and reused by later shares.
     */
    private IWXAPI wxApi;

    private Tencent tencent;
    private IDDShareApi ddShareApi;

    /**
     * Channels are matched against localized string resources, so the channel value must be the
     * displayed label. The URL is built from the configured share base. The title defaults to the
     * localized "share by" text with the app name, unless the link has a customized page title.
     */
    private void shareByChannel(final SharedLink sharedLink, final String channel) {
        String name = SettingProvider.getContact(this).getName();
        final String url = sharedLink.getUrl(ServiceConfig.getShareUrl());
        String shareTitle = getString(R.string.share_by,getString(R.string.app_name));
        if(!TextUtils.isEmpty(sharedLink.customized_page_title))
            shareTitle = sharedLink.customized_page_title;
        // Contacts opens an in-app screen with the converted item and the link instead of leaving
        // the app.
        if (channel != null && getString(R.string.Contacts).equals(channel)){
            CybezoRedirector.openSendShareContact(ShareTaskActivity.this, sharedLink.item.convertItem(), sharedLink);
        }
        else if(getString(R.string.wechat).equals(channel)) {
            // The WeChat API is created and registered once, on first use, and then reused.
            if(wxApi==null) {
                wxApi = WXAPIFactory.createWXAPI(this, CustomizedInfo.getWxAppId());
                wxApi.registerApp(CustomizedInfo.getWxAppId());
            }
            AnalysisManager.trackEvent(ShareTaskActivity.this, EventType.Send_Request_ShareWX);
            // Called before each hand-off to another app, under the same getClass() key.
            LockManager.getInstance().skipLockFor(getClass());
            ThirdPartyRedirect.shareItemToWeChat(this,wxApi, url, shareTitle, sharedLink.item.convertItem());
        }else if(getString(R.string.sms).equals(channel)){
             LockManager.getInstance().skipLockFor(getClass());
            // The SMS has no recipient, and its body is the localized "shared a folder" or "shared
            // a file" text with the sender's contact name, then the colon resource and the URL.
            if (sharedLink.item.isFolder())
                ThirdPartyRedirect.composeSmsWithBody(this, "", getString(R.string.someone_share_folder_to_you, name) + getString(R.string.colon) + url);
            else
                ThirdPartyRedirect.composeSmsWithBody(this, "", getString(R.string.someone_share_file_to_you, name) + getString(R.string.colon) + url);

           AnalysisManager.trackEvent(ShareTaskActivity.this, EventType.Send_Request_ShareSms);

        }else if(getString(R.string.QQ).equals(channel)){
            if(tencent==null) {
                tencent = Tencent.createInstance(CustomizedInfo.getQqAppId(), this);
            }
            // Guards against createInstance returning null; in that case nothing is shared, but
            // the event is still tracked and the screen still closes.
            if(tencent!=null) {
                LockManager.getInstance().skipLockFor(getClass());
                ThirdPartyRedirect.shareItemToQq(ShareTaskActivity.this, tencent, url, shareTitle, item, qqListener);
            }
            AnalysisManager.trackEvent(ShareTaskActivity.this, EventType.Send_Request_ShareQQ);

        }else if(getString(R.string.email).equals(channel)){
                // For email, only the subject depends on folder or file; the body is the share
                // title followed directly by the URL, with no separator.
                String emailSubject, emailText;
               if (sharedLink.item.isFolder()) {
                emailSubject = getString(R.string.someone_share_folder_to_you, name);
                emailText = shareTitle + url;
            } else {
                emailSubject = getString(R.string.someone_share_file_to_you, name);
                emailText = shareTitle + url;
            }
             LockManager.getInstance().skipLockFor(getClass());
            ThirdPartyRedirect.composeEmail(ShareTaskActivity.this, "", emailSubject, emailText);
                AnalysisManager.trackEvent(ShareTaskActivity.this, EventType.Send_Request_ShareEmail);

        }else if(getString(R.string.dingding).equals(channel)){
            // Like QQ, DingTalk is given the activity's item rather than the link's own item.
            if(ddShareApi==null) {
                ddShareApi = DDShareApiFactory.createDDShareApi(this, CustomizedInfo.getDingdingAppId(), true);
            }
            ThirdPartyRedirect.shareItemToDingTalk(this,ddShareApi, url, shareTitle, item);
            AnalysisManager.trackEvent(ShareTaskActivity.this, EventType.Send_Request_ShareDingDing);
        } else if(getString(R.string.copy_url).equals(channel)){
            ThirdPartyRedirect.copyToClipboard(this, url);
            MessageBoxFactory.showToast(this, getString(R.string.share_link_cppy_to_clipboard));
            AnalysisManager.trackEvent(ShareTaskActivity.this, EventType.Send_Request_ShareCopyurl);
        }
        // Every channel except Contacts and copy URL closes the screen afterwards, including a
        // channel that matched none of the branches. Copying a URL keeps the screen open so the
        // user can pick another channel.
        if(!getString(R.string.Contacts).equals(channel)&&!getString(R.string.copy_url).equals(channel)) {
            finish();
        }


    }

    /**
     * Failures are handled only when the exception is a NetworkException; any other failure is
     * ignored. Successful results are routed by comparing eventType with ordinals of
     * com.cybezo.event.EventType, which is not the analytics EventType imported above.
     */
    @Override
    public void onJobExecuted(final JobDescription jobDescription) {
        if (!jobDescription.isSuccessed) {
            if (jobDescription.exception instanceof NetworkException) {
                handleNetworkError((NetworkException) jobDescription.exception);
            }
        } else if (jobDescription.eventType == com.cybezo.event.EventType.create_no_feed_back.ordinal()) {
            applyShareResponse((ShareResponse) jobDescription.result);
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sharedLink != null) {
                            showSharedLink();
                            MessageBoxFactory.dismissLoading(getSupportFragmentManager());
                        } else {
                            MessageBoxFactory.dismissLoading(getSupportFragmentManager());
                            finish();
                        }
                    }
                });
            }
        } else if (jobDescription.eventType == com.cybezo.event.EventType.create_feed_back.ordinal()) {
            applyShareResponse((ShareResponse) jobDescription.result);
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sharedLink != null) {
                            viewHolder.bindSharedLink(sharedLink);
                            showSharedLink();
                            MessageBoxFactory.showSuccessLoadingWithListener(getSupportFragmentManager(), getString(R.string.created_sharelink), new MessageBoxFactory.OnLoadingDialogDismissedListener() {
                                @Override
                                public void onLoadingDialogDismissed() {
                                    MessageBoxFactory.dismissLoading(getSupportFragmentManager());
                                }
                            });
                        } else {
                            MessageBoxFactory.dismissLoading(getSupportFragmentManager());
                            finish();
                        }
                    }
                });
            }
        } else if (jobDescription.eventType == com.cybezo.event.EventType.get_share_link.ordinal()) {
            // The fetched link is stored as it is, without the checks done for create responses.
            sharedLink = (SharedLink) jobDescription.result;
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSharedLink();
                        MessageBoxFactory.dismissLoading(getSupportFragmentManager());
                    }
                });
            }
        }else if(jobDescription.eventType == com.cybezo.event.EventType.edit_share_link.ordinal()){
            // An edited link is applied only if it is the link being shown, matched by
            // unique_name, and only the permissions part of the view is rebound.
            SharedLink sharedLink = (SharedLink) jobDescription.result;
            if (sharedLink.unique_name.equals(this.sharedLink.unique_name)) {
                this.sharedLink = sharedLink;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.bindPermissions(ShareTaskActivity.this.sharedLink);
                    }
                });
            }
        }
    }

    /**
     * Three cases. First, when the item has no link yet, one is created silently, its result
     * arrives later as create_no_feed_back, and true is returned. Second, when the resource no
     * longer exists, a non-dismissable dialog tells the user and closes the activity when
     * acknowledged. Third, anything else goes to the base handler, whose result is returned, and
     * then the screen closes.
     */
    @Override
    public boolean handleNetworkError(NetworkException networkException) {
        boolean handled = true;
        NetworkException.NetExcep excep = networkException.getExceptionType();
        if(NetworkException.NetExcep.share_link_not_found_from_item.equals(excep)) {
            ShareLinkOperatorHelper.getInstance(this).createShareLinkNoFeedback(item, shareAction, ShareTaskActivity.this);

        } else if (networkException.getExceptionType().equals(NetworkException.NetExcep.resource_not_found)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageBoxFactory.dismissLoading(getSupportFragmentManager());
                    SimpleDialogBuilder.builder().setTitle(getString(R.string.share_link_was_deleted_please_contact_sender)).setOkText(getString(R.string.know)).setCanceledOnTouchOutside(false).setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getBaseActivity().finish();
                        }
                    }).build().show(getBaseActivity().getSupportFragmentManager(), "access_failed_dialog");
                }
            });
        } else {
            handled = super.handleNetworkError(networkException);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageBoxFactory.dismissLoading(getSupportFragmentManager());
                    finish();
                }
            });
        }
        return handled;
    }

    /**
     * With hide_bottom_button, only a titled action bar is shown. Otherwise a custom layout adds a
     * cancel text and a history-link button that opens the item's link list.
     */
    @Override
    public boolean onContentReady() {
        if (hideBottomButton) {
            ActionBarHelperNew.setActionBarTitle(this, getResources().getString(R.string.share), true);
        } else {
            ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder().setTitle(getString(R.string.share)).setLeftText(getString(R.string.cancel))
                    .setRightText(getString(R.string.history_link)).setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CybezoRedirector.openShareLinkList((Activity)ShareTaskActivity.this, item);
                            AnalysisManager.trackEvent(ShareTaskActivity.this, EventType.Click_Goto_ShareList);
                        }
                    });

            getActionLayoutManager().setParams(builder.build());
        }
        return true;
    }

    /**
     * For request code 39, a RESULT_OK without a link closes this screen. For request code 9,
     * RESULT_OK finishes through the transition path. Every other result goes to the base class.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // an updated share link is returned in the "SharedLink" extra
        if (requestCode == 39 && resultCode == Activity.RESULT_OK) {
            SharedLink sharedLink = (SharedLink) data.getSerializableExtra("SharedLink");
            if (sharedLink != null) {
                this.sharedLink = sharedLink;
                viewHolder.bindSharedLink(sharedLink);
                showToast(getString(R.string.share_link_has_updated), ToastType.info);
            } else {
                finish();
            }
        } else if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            supportFinishAfterTransition();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back always goes through the overridden finish, so it gets the same animation choice.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Order matters here: the view holder needs the item and link read from the intent, and the
     * callback is registered before any request is sent. A loading spinner is shown while an
     * existing link is fetched. When a link was passed in, it is bound at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBottomButton = getIntent().getBooleanExtra("hide_bottom_button", false);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.share_task_layout, null);
        setContentView(view);

        item = (BaseItem)getIntent().getSerializableExtra("ItemInfo");

        sharedLink = (SharedLink)getIntent().getSerializableExtra("SharedLink");
        viewHolder = new ShareTaskViewHolder(this, view, sharedLink, item, hideBottomButton);
        loadingView = findViewById(R.id.loading_share_link);
        ShareLinkOperatorHelper.getInstance(this).addCallback(this);

        if (sharedLink == null) {
            showLoading();
            ShareLinkOperatorHelper.getInstance(this).fetchShareLink(item, this);
        }else{
            showSharedLink();
        }

        // The field starts as null, so a default ShareAction is created when none is set before
        // the listeners can use it.
        if (shareAction == null) {
            shareAction = new ShareAction();
        }

        viewHolder.setChooseItemListener(new ShareTaskViewHolder.OnChooseItemClickListener() {
            @Override
            public void onItemChosen(String channel) {
                // Choosing a channel does nothing until a link exists. A missing due_time is
                // written back as "never_expire". Otherwise it is read as a long and checked with
                // Utils.isExpired. For example, a due_time of "never_expire" shares at once, while
                // an expired timestamp shows a toast asking the user to reset permissions.
                if (sharedLink != null){
                    if(sharedLink.due_time == null)
                        sharedLink.due_time = "never_expire";
                    // only share through a link that has not expired
                    if("never_expire".equals(sharedLink.due_time)||(sharedLink.due_time != null && !Utils.isExpired(Long.valueOf(sharedLink.due_time))))
                        shareByChannel(sharedLink, channel);
                    else
                        MessageBoxFactory.showToast(ShareTaskActivity.this, getString(R.string.share_link_invalid_and_reset_permission));
                }

            }
        });
        viewHolder.setOperateListener(new OnOperateShareLinkListener() {
            @Override
            public void onCreateShareLink() {
                AnalysisManager.trackEvent(ShareTaskActivity.this, EventType.Click_Share_CreateShare);
                // Two posts run in sequence: the first shows the cancellable loading dialog, and
                // the second queues the create request behind it, so the request starts only after
                // the dialog step has run. Cancelling the dialog does not stop the request.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MessageBoxFactory.showLoadingWithCancelListener(getSupportFragmentManager(), getString(R.string.creating_sharelink), true, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ShareLinkOperatorHelper.getInstance(ShareTaskActivity.this).createShareLinkWithFeedback(item, shareAction, ShareTaskActivity.this);
                            }
                        });
                    }
                });
            }

            @Override
            public void onEditPermission(SharedLink sharedLink) {
                AnalysisManager.trackEvent(ShareTaskActivity.this, EventType.Click_Share_Edit_Permission);
                CybezoRedirector.openSharePermissions(ShareTaskActivity.this, item, ShareTaskActivity.this.sharedLink);
            }

            @Override
            public void onDeleteShareLink(SharedLink link) {
                showDeleteConfirmDialog();
            }
        });
    }

    /**
     * Unregisters the callback added in onCreate, so results no longer reach this instance once it
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareLinkOperatorHelper.getInstance(this).removeCallback(this);
    }

    /**
     * Stores the action, the current link and the hide_bottom_button flag, the last one as a
     * serializable Boolean, under their own keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        outState.putSerializable("ShareAction",shareAction);
        outState.putSerializable("SharedLink",sharedLink);
        outState.putSerializable("hide_bottom_button",hideBottomButton);
    }

}
