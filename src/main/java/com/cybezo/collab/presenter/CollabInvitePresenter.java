/*
 * Invites an external user to the shared item by phone or by email, posting to the collaboration
 * API and handling the reply on the UI thread. Both invite paths follow the same steps: on a
 * non-null reply they track an analytics event and save the item locally. They then either report
 * that the person is already a collaborator or show a success box whose dismissal finishes the
 * activity with the item as its result. Failures go through showError, which shows the server
 * message in a dialog for the two external-collaborator quota errors and passes every other error
 * to the base presenter. setView must be called before notifyView.
 */
package com.cybezo.collab.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.cybezo.CybezoRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.collab.model.CountryCode;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.Collaber;
import com.cybezo.model.FolderCollaber;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.CollabApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.pousheng.R;

public class CollabInvitePresenter extends BaseEventPresenter {
    /**
     * Null until setView is called; notifyView dereferences it without a check.
     */
    private ICollabInviteView view;

    /**
     * Passed on to the role selection screen opened by inviteWithRole.
     */
    private Collaber collaber;
    BaseItem item;
    /**
     * Compared with the invitee's phone or email to choose the success message for someone who is
     * already a worker in the company collaboration.
     */
    Collaber companyCollaber;

    public CollabInvitePresenter(BasePageInterface pageInterface,BaseItem item,Collaber companyCollaber,Collaber collaber) {
        super(pageInterface);
        this.item = item;
        this.companyCollaber = companyCollaber;
        this.collaber = collaber;

    }

    /**
     * Null or empty messages are ignored. The dialog is posted to the UI thread, so the network
     * failure path can call this directly; it offers only a dismiss button and is shown under the
     * tag "error_msg".
     */
    private void showErrorMessage(final String message) {
        if (!TextUtils.isEmpty(message)) {
            getPage().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SimpleDialogBuilder.builder().setContent(message).setCancelText(getText(R.string.know)).build().show(getPage().getSupportFragmentManager(), "error_msg");
                }
            });
        }
    }

    public void notifyView() {
        view.refresh();
    }

    /**
     * Opens the role selection screen for the stored collaber, starting from the given role.
     */
    public void inviteWithRole(Fragment fragment, CollaberRole collaberRole) {
        CybezoRedirector.openCollaberRolesFromFragment(fragment,collaberRole,collaber,true);
    }


   public void setView(ICollabInviteView view){
       this.view = view;
   }

    @Override
    public void showError(NetworkException e) {
        // Only these two external-collaborator quota errors show the server's own message; every
        // other type falls through to the base handling.
        if (e.getExceptionType() == NetworkException.NetExcep.enterprise_external_collab_used_up ||
                e.getExceptionType() == NetworkException.NetExcep.cannot_invite_more_external_collab) {
            showErrorMessage(e.getMessage());
        } else {
            super.showError(e);
        }
    }



    public interface PresenterGetInterface
    {
        CollabInvitePresenter getPresenter();

        void setLoading(boolean isLoading);
    }

    /**
     * The phone is sent with its country prefix, so code "86" and phone "12345" become
     * "(+86)12345". Every outcome either dismisses the loading box or replaces it with a success
     * box.
     */
    public void inviteByPhone(final String phone, CountryCode countCode, String permissionGroup, String message) {
        String content = String.format("(+%1$s)%2$s", countCode.getCode(), phone);
        // The reply is parsed as a FolderCollaber and delivered to the callback below.
        NetEngine.post().withParams(CollabApi.inviteExternalUsers(item.id, content, permissionGroup, message)).request(FolderCollaber.class).request(new NetCallBack<FolderCollaber>() {
            @Override
            public void onSuccess(final FolderCollaber reponse) {
                getPage().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null reply only dismisses the loading box: no message is shown and the
                        // activity stays open.
                        if (reponse != null) {

                            AnalysisManager.trackEvent(getPageContext(), EventType.Send_Invite_OutSideCollaber_phone);

                            // The item is saved locally before the existence check, so it is
                            // stored even when the invitee is already a collaborator.
                            FileFolderService.getInstance(getPageContext()).saveItemQuietly((BaseItem) item);

                            // When the person is already in the collaboration, an error dialog is
                            // shown and the screen stays open so another contact can be tried.
                            if (reponse.hasExist()) {
                                MessageBoxFactory.dismissLoading(getPage().getSupportFragmentManager());
                                showErrorMessage(getText(R.string.has_in_collab));
                            } else {
                                FragmentManager fragmentManager = getPage().getSupportFragmentManager();
                                // Both branches finish the activity. They differ only in the
                                // message, which for a phone that belongs to a worker already in
                                // the company collaboration says so instead of reporting a plain
                                // success.
                                if (reponse.isInsideCollaber(phone, companyCollaber)) {
                                    MessageBoxFactory.showSuccessLoadingWithListener(fragmentManager, getText(R.string.collab_phone_is_worker_and_in_collab_company),
                                            new MessageBoxFactory.OnLoadingDialogDismissedListener() {
                                                @Override
                                                public void onLoadingDialogDismissed() {
                                                    // The activity is finished only after the success
                                                    // box is dismissed, so the user sees the message
                                                    // first.
                                                    finishWithItem();
                                                }
                                            });
                                } else {
                                    MessageBoxFactory.showSuccessLoadingWithListener(fragmentManager, getText(R.string.invite_success),
                                            new MessageBoxFactory.OnLoadingDialogDismissedListener() {
                                                @Override
                                                public void onLoadingDialogDismissed() {
                                                    finishWithItem();
                                                }
                                            });
                                }

                            }
                        } else {
                            MessageBoxFactory.dismissLoading(getPage().getSupportFragmentManager());
                        }
                    }
                });

            }

            @Override
            public void onFailure(NetworkException e) {
                // Called from the callback thread; its dialog posts itself to the UI thread, while
                // the loading box dismissal is posted separately just below.
                showError(e);
                getPage().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageBoxFactory.dismissLoading(getPage().getSupportFragmentManager());
                    }
                });
            }
        });

    }


    /**
     * Same flow as inviteByPhone, but the email is sent as typed with no prefix, and it uses the
     * email analytics event and the email variant of the worker message.
     */
    public void inviteByEmail(final String email, String permissionGroup, String message) {
        NetEngine.post().withParams(CollabApi.inviteExternalUsers(item.id, email, permissionGroup, message)).request(FolderCollaber.class).request(new NetCallBack<FolderCollaber>() {
            @Override
            public void onSuccess(final FolderCollaber reponse) {
                getPage().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (reponse != null) {

                            AnalysisManager.trackEvent(getPageContext(), EventType.Send_Invite_OutSideCollaber_Email);

                            FileFolderService.getInstance(getPageContext()).saveItemQuietly((BaseItem) item);
                            if (reponse.hasExist()) {
                                MessageBoxFactory.dismissLoading(getPage().getSupportFragmentManager());
                                showErrorMessage(getText(R.string.has_in_collab));
                            } else {
                                FragmentManager fragmentManager = getPage().getSupportFragmentManager();
                                if (reponse.isInsideCollaber(email, companyCollaber)) {
                                        MessageBoxFactory.showSuccessLoadingWithListener(fragmentManager,getText(R.string.collab_email_is_worker_and_in_collab_company),
                                                new MessageBoxFactory.OnLoadingDialogDismissedListener() {
                                                    @Override
                                                    public void onLoadingDialogDismissed() {
                                                        finishWithItem();
                                                    }
                                                });
                                } else {
                                        MessageBoxFactory.showSuccessLoadingWithListener(fragmentManager, getText(R.string.invite_success), new MessageBoxFactory.OnLoadingDialogDismissedListener() {
                                                @Override
                                                public void onLoadingDialogDismissed() {
                                                    finishWithItem();
                                                }
                                            });
                                }


                            }
                        } else {
                            MessageBoxFactory.dismissLoading(getPage().getSupportFragmentManager());
                        }
                    }
                });

            }

            @Override
            public void onFailure(NetworkException e) {
                showError(e);
                getPage().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageBoxFactory.dismissLoading(getPage().getSupportFragmentManager());
                    }
                });
            }
        });
    }

    /**
     * Returns the item to the calling screen under the "ItemInfo" extra with RESULT_OK, then
     * closes the hosting activity.
     */
    protected void finishWithItem() {
        BaseActivity activity = getPage().getBaseActivity();
        Intent data = new Intent();
        data.putExtra("ItemInfo", item);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
