/*
 * Contact detail screen for administrators that adds a delete action on top of the inherited
 * detail view. After data loads, a delete row appears only when the user detail allows deletion. A
 * tap either deletes at once or after a confirmation sheet. Deletion runs as a queued
 * DeleteContactTask that calls the server, drops the local record and then closes the screen
 * through finishAfterDelete. finish reports edits or deletion back to the caller through the
 * result Intent.
 */
package com.cybezo.contacts.admin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cybezo.contacts.detail.ContactDetailActivity;
import com.cybezo.dialog.BaseMessageBox;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.model.user.UserDetail;
import com.cybezo.network.ExceptionHandleCallBack;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.orm.service.ContactService;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.SettingProvider;

/**
 * 显示同事信息的界面
 */
public class ContactManagerDetail extends ContactDetailActivity {
    /**
     * Set by onDataUpdated; finish then returns "contact_changed" to the caller.
     */
    private boolean contactChanged = false;
    BaseMessageBox deleteDialog;
    /**
     * Set only by finishAfterDelete, so the result carries the deleted contact.
     */
    private boolean deleted = false;

    @Override
    public void onDataLoaded() {
        super.onDataLoaded();
        if (fragment == null) return;
        final UserDetail user = fragment.getUserDetail();
        // Without a loaded user that allows deletion, the delete views keep their layout
        // visibility.
        if (user == null || !user.isDelete_allowed()) return;
        findViewById(R.id.layaout_delete).setVisibility(View.VISIBLE);
        View llDelete = findViewById(R.id.lin_delete);
        llDelete.setVisibility(View.VISIBLE);
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inactive contacts are deleted straight away with no confirmation sheet.
                if (!contact.is_active()) {
                    deleteContact(contact.getItemId());
                    return;
                }
                SlidingMenuFactory mFactory = new SlidingMenuFactory(getContext());
                BottomSlidingNewDialog menuDialog = mFactory.createDeleteContactDialog(contact);
                menuDialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                    @Override
                    public void onConfirmClicked(View v) {
                        deleteContact(contact.getId());
                    }
                });
                menuDialog.show(getBaseActivity(), "admin_delete");
            }
        });
    }

    @Override
    public void onDataUpdated() {
        super.onDataUpdated();
        contactChanged = true;
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.main_manager_contact_detail);
    }

    @Override
    public void finish() {
        // With neither flag set, no result is set, so the caller sees the default result.
        if (contactChanged || deleted) {
            Intent data = new Intent();
            if (contactChanged)
                data.putExtra("contact_changed", contactChanged);
            if (deleted) {
                data.putExtra("deleted_contact", contact);
                if (fragment != null)
                    data.putExtra("user_detail", fragment.getUserDetail());
            }
            setResult(Activity.RESULT_OK, data);
        }
        super.finish();
    }

    /**
     * Every successful or already-deleted path ends here, so the deleted extras are always
     * attached before closing.
     */
    public void finishAfterDelete() {
        deleted = true;
        finish();
    }

    private void showAlreadyDeletedDialog(String message) {
        // Shown when the server says the user is already gone; confirming still closes the screen
        // as a deletion.
        deleteDialog = MessageBoxFactory.createAlertBoxWithListener(getString(R.string.tips), getString(R.string.ok),
                MessageBoxFactory.ALERT_TYPE.ERROR, message, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDialog.dismiss();
                        finishAfterDelete();
                    }
                });
        deleteDialog.show(getSupportFragmentManager(), "alreadyDelete");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from request 25 is treated as the contact having been deleted elsewhere.
        if (requestCode == 25) {
            if (resultCode == Activity.RESULT_OK) {
                finishAfterDelete();
            }
        }
    }

    private void deleteContact(long userId) {
        // A visible loading box means a delete is already in flight, so repeated taps send no
        // second request.
        if (MessageBoxFactory.isLoadingShown(getSupportFragmentManager())) return;
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", userId);
        TaskBuilder.getInstance().execute(new DeleteContactTask(ContactManagerDetail.this), bundle);
        MessageBoxFactory.showLoading(getSupportFragmentManager(), getString(R.string.deleting));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no stored contact, the screen closes right after creation.
        if (SettingProvider.getContact(this) == null)
            finish();
    }

    /**
     * Holds the activity so results can be posted back to it and its dialogs and finish flow can
     * be used.
     */
    static class DeleteContactTask extends BaseProcessable {

        final ContactManagerDetail detail;
        /**
         * Kept as a field so the UI Runnable in the exception handler can read the id taken from
         * the bundle.
         */
        long userId;

        DeleteContactTask(ContactManagerDetail detail) {
            this.detail = detail;
        }

        @Override
        protected Object process(Bundle bundle) {
            userId = bundle.getLong("user_id");
            final boolean success = NetworkManager.getOrCreateInstance((Context) detail).deleteUsers(new long[]{userId}, new ExceptionHandleCallBack() {
                @Override
                public boolean handleException(final NetworkException e) {
                    // Already-deleted is treated like success: the local copy is removed and the
                    // user is told before the screen closes. Other errors go to the activity's
                    // generic handler.
                    if (e.getExceptionType() == NetworkException.NetExcep.user_already_deleted) {
                        detail.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ContactService.getInstance(detail).removeByIdQuietly(userId);
                                detail.showAlreadyDeletedDialog(e.getMessage());
                            }
                        });
                    } else {
                        detail.handleNetworkError(e);
                    }
                    return true;
                }
            });
            // The local record is removed only after the server confirms, so a failed call leaves
            // the cached contact intact.
            if (success)
                ContactService.getInstance(detail).removeByIdQuietly(userId);
            return success;
        }

        @Override
        protected void onResult(final Object result) {
            // Nothing is shown once the activity is closing. Otherwise a true result shows a
            // success box whose dismissal finishes the screen, and anything else just hides the
            // loading box.
            if (!detail.isFinishing())
                detail.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((Boolean) result) {
                            MessageBoxFactory.showSuccessLoadingWithListener(detail.getSupportFragmentManager()
                                    , detail.getString(R.string.deleted), new MessageBoxFactory.OnLoadingDialogDismissedListener() {
                                        @Override
                                        public void onLoadingDialogDismissed() {
                                            detail.finishAfterDelete();
                                        }
                                    });
                        } else {
                            MessageBoxFactory.dismissLoading(detail.getSupportFragmentManager());
                        }
                    }
                });
        }

    }
}
