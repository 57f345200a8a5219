/*
 * Shows one collaborator of a collab folder (a user, department or group) and lets the current
 * user change that collaborator's role, exit the folder or remove the collaborator, then reports
 * the outcome to the caller. onCreate reads the intent extras, keeps an unmodified clone in
 * collaberCopy and picks kind-specific messages, then sets up the role row, the role text and the
 * detail fragment. Exit and remove run as background tasks whose results hop back to the UI
 * thread, show a success dialog and then finish through finishWithResult. A role change returned
 * through onActivityResult only edits collaber until back press, which compares it against the
 * clone.
 */
package com.cybezo.collab;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.contacts.detail.ContactDetailFragment;
import com.cybezo.contacts.detail.DepartmentDetailFragment;
import com.cybezo.contacts.detail.GroupDetailFragment;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.ToastType;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.imagecache.listener.SimpleImageLoadingListener;
import com.cybezo.model.Collaber;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkManager;
import com.cybezo.pousheng.R;
import com.cybezo.security.lock.LockManager;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.SettingProvider;

public class CollaberDetailActivity extends BaseActionBarActivity {
    private View roleContainer;
    private View deleteRolesView;
    private ImageView arrowRight;

    private TextView roleText, exitText;

    /**
     * collaber is the live object whose final_role onActivityResult rewrites; currentCollaber
     * comes from the "collaber_current" extra and is only passed on to the role screen.
     */
    Collaber collaber, currentCollaber;
    /**
     * Chooses whose company name saveContact stores: the collaborator's own when true, the
     * signed-in contact's from SettingProvider otherwise.
     */
    public boolean outside;
    // Unmodified copy, used to tell whether the role was changed
    private Collaber collaberCopy;

    /**
     * Its id goes to the contact fragment as "FolderID" and the whole item is passed to the role
     * screen.
     */
    BaseItem item;
    /**
     * Filled in onCreate according to whether collaber is a department, group or user, before
     * updateRoleViews reads them; the empty defaults only hold until then.
     */
    String removeConfirmMessage = "", removeMessage = "",
            exitMessage = "", exitCollabText = "";

    /**
     * Attached only to the contact fragment, so department and group details never toggle the page
     * and loading views through it.
     */
    private ContactDetailFragment.DataLoadedListener dataLoadedListener = new ContactDetailFragment.DataLoadedListener() {


        @Override
        public void onDataLoaded() {
            View view = findViewById(R.id.page);
            if (view != null)
                view.setVisibility(View.VISIBLE);
            View loadingview = findViewById(R.id.loading);
            if (loadingview != null)
                loadingview.setVisibility(View.GONE);
        }

        @Override
        public void onDataUpdated() {

        }

        @Override
        public void onDataMissing() {
            View view = findViewById(R.id.page);
            if (view != null)
                view.setVisibility(View.GONE);
            View loadingview = findViewById(R.id.loading);
            if (loadingview != null)
                loadingview.setVisibility(View.VISIBLE);
        }
    };


    /**
     * Runs the exit call off the UI thread: process reads the collaborator from the
     * "collaber_info" bundle key and returns the network result, which onResult casts to Boolean.
     * Success leads to confirmExit; failure only dismisses the loading dialog, leaving the user on
     * this screen.
     */
    static class ExitCollaberFolderTask extends BaseProcessable {

        final CollaberDetailActivity activity;
        protected Collaber collaber;

        ExitCollaberFolderTask(CollaberDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Object process(Bundle bundle) {
            // Stored in a field so onResult, which gets only the result, can hand the same
            // collaborator to confirmExit or confirmRemove.
            collaber = (Collaber) bundle.getSerializable("collaber_info");
            return NetworkManager.getOrCreateInstance((Context) activity).exitCollab(collaber.collab_id, activity);
        }

        @Override
        protected void onResult(final Object result) {
            // When the activity is already finishing the result is dropped and no UI is touched.
            if (!activity.isFinishing())
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((Boolean) result) {
                            activity.confirmExit(collaber);
                        } else {
                            MessageBoxFactory.dismissLoading(activity.getSupportFragmentManager());
                        }
                    }
                });
        }

    }

    /**
     * Keeps the parent's process unchanged and overrides only onResult, so success leads to
     * confirmRemove instead of confirmExit.
     */
    static class RemoveCollaberTask extends ExitCollaberFolderTask {

        final CollaberDetailActivity activity;

        RemoveCollaberTask(CollaberDetailActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected void onResult(final Object result) {

            if (!activity.isFinishing())
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((Boolean) result) {
                            activity.confirmRemove(collaber);
                        } else {
                            MessageBoxFactory.dismissLoading(activity.getSupportFragmentManager());
                        }
                    }
                });
        }


    }

    /**
     * Decides which actions the screen offers, reading collaberCopy so a role picked later in this
     * session does not change them. The branches are exclusive and checked in order: exit first,
     * then remove, otherwise the delete row is hidden. Separately, the role row only gets a click
     * handler when shouldEditRole holds; otherwise the right arrow is hidden and tapping does
     * nothing.
     */
    private void updateRoleViews() {
        TextView desc = (TextView) findViewById(R.id.desc_web_edit_role);
        final View desc_system_role = findViewById(R.id.desc_system_created_role);
        desc.setText(getString(R.string.desc_web_edit_role));
        if (collaberCopy.shouldExitCollabFolder()) {
            desc.setVisibility(View.GONE);
            desc_system_role.setVisibility(View.GONE);
            exitText.setText(exitCollabText);
            deleteRolesView.setVisibility(View.VISIBLE);

            deleteRolesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    BottomSlidingNewDialog dialog = new SlidingMenuFactory(CollaberDetailActivity.this).createConfirmDialog(
                            exitMessage, getString(R.string.ok), getString(R.string.cancel));

                    dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                        @Override
                        public void onConfirmClicked(View view) {
                            // Prevents a second tap from starting another task while the first
                            // one's loading dialog is still up.
                            if (!MessageBoxFactory.isLoadingShown(getSupportFragmentManager())) {
                                MessageBoxFactory.showLoading(getSupportFragmentManager(), getString(R.string.tips_exit_collab_going));
                                Bundle bundle = new Bundle();
                                // The key must match the one ExitCollaberFolderTask.process reads.
                                bundle.putSerializable("collaber_info", collaber);
                                TaskBuilder.getInstance().execute(new ExitCollaberFolderTask(CollaberDetailActivity.this), bundle);
                            }
                        }
                    });
                    dialog.show(CollaberDetailActivity.this, "exitCollaber");
                }
            });

        } else if (collaberCopy.shouldRemoveCollaber()) {
            desc.setVisibility(View.GONE);
            desc_system_role.setVisibility(View.GONE);
            exitText.setText(removeMessage);
            deleteRolesView.setVisibility(View.VISIBLE);

            deleteRolesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    BottomSlidingNewDialog dialog = new SlidingMenuFactory(CollaberDetailActivity.this).createConfirmDialog(
                            removeConfirmMessage, getString(R.string.ok), getString(R.string.cancel));

                    dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                        @Override
                        public void onConfirmClicked(View view) {
                            // Same double-start guard as the exit path, using the remove progress
                            // text.
                            if (!MessageBoxFactory.isLoadingShown(getSupportFragmentManager())) {
                                MessageBoxFactory.showLoading(getSupportFragmentManager(), getString(R.string.tips_remove_collaber_going));
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("collaber_info", collaber);
                                TaskBuilder.getInstance().execute(new RemoveCollaberTask(CollaberDetailActivity.this), bundle);
                            }
                        }
                    });
                    dialog.show(CollaberDetailActivity.this, "removeCollaber");
                }
            });

        } else {
            // With no exit or remove action, the web-edit hint shows only for an editable
            // collaborator whose role is not direct, and the system-created hint only for
            // system-created ones.
            deleteRolesView.setVisibility(View.GONE);
            desc.setVisibility(collaber.is_editable && !collaber.direct_role ? View.VISIBLE : View.GONE);
            desc_system_role.setVisibility(collaber.is_system_created ? View.VISIBLE : View.GONE);
        }

        if (collaberCopy.shouldEditRole()) {

            roleContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CybezoRedirector.openCollaberRolesInfo(CollaberDetailActivity.this, collaber, item, currentCollaber, outside);
                }
            });
        } else {
            arrowRight.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the detail fragment by collaborator kind and puts it into R.id.usercontact with
     * replace, so calling this again swaps rather than stacks fragments.
     */
    private void loadDetailFragment() {
        Bundle bundle = new Bundle();
        BaseFragment fragment;
        if (collaber.isDepartment()) {
            fragment = new DepartmentDetailFragment();
            bundle.putSerializable("department_info", collaber.department);
            bundle.putBoolean("contain_me", collaber.current_user);
            bundle.putBoolean("has_accept", collaber.accepted);
        } else if (collaber.isGroup()) {
            fragment = new GroupDetailFragment();
            // The bundle created above is discarded and the one built by
            // GroupDetailFragment.newInstance becomes the fragment's arguments.
            bundle = GroupDetailFragment.newInstance(collaber.group, collaber.current_user, collaber.accepted, true);
        } else {
            fragment = new ContactDetailFragment();
            bundle.putSerializable("contact", collaber.user);
            // Only the contact branch reads item, so item must be non-null when the collaborator
            // is a plain user.
            bundle.putSerializable("FolderID", item.id);

            ((ContactDetailFragment) fragment).setDataLoadedListener(dataLoadedListener);
        }

        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.usercontact, fragment).commit();
    }

    /**
     * Saves the collaborator as a device contact 500 ms after being called, first dismissing any
     * loading dialog and telling LockManager to skip the lock for this activity class. bitmap may
     * be null, in which case the contact is added without a photo; a false return from addContact
     * shows an error toast.
     */
    protected void saveContact(final Bitmap bitmap) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageBoxFactory.dismissLoading(getSupportFragmentManager());
                LockManager.getInstance().skipLockFor(CollaberDetailActivity.this.getClass());
                boolean success = ThirdPartyRedirect.addContact(CollaberDetailActivity.this, collaber.user.getName(), collaber.user.getPhone(), collaber.user.getLogin(), outside ? collaber.user.getCompany_name()
                                : SettingProvider.getContact(CollaberDetailActivity.this).getCompany_name(),
                        null, bitmap);
                if (!success) {
                    showToast(getString(R.string.save_failed), ToastType.error);

                }
            }
        }, 500);
    }

    /**
     * Packs the event type name and collaborator into the result intent and finishes. For
     * edit_collaber the result depends on final_role: if the clone had role A and the role screen
     * set B, the roles differ and RESULT_OK carries the intent; if it is still A, RESULT_CANCELED
     * is set with no data. Exit and remove always return RESULT_OK.
     */
    protected void finishWithResult(CollabEvent.Type status, Collaber collaber) {
        Intent intent = new Intent();
        intent.putExtra("type", status.name());
        intent.putExtra("collaber_info", collaber);
        if (CollabEvent.Type.edit_collaber.equals(status)) {
            if (collaberCopy.final_role.equals(collaber.final_role)) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK, intent);
            }
        } else {
            setResult(RESULT_OK, intent);
        }
        finish();

    }

    /**
     * Chooses the success text by kind, with the user text as the default, and finishes only once
     * that success dialog is dismissed, so the caller gets the remove_collaber result after the
     * user has seen it.
     */
    protected void confirmRemove(final Collaber collaber) {
        String message = getString(R.string.tips_collab_collaber_be_removed);
        if (collaber.isDepartment()) {
            message = getString(R.string.tips_collab_department_be_removed);
        } else if (collaber.isGroup()) {
            message = getString(R.string.tips_collab_group_be_removed);
        }

        MessageBoxFactory.showSuccessLoadingWithListener(getSupportFragmentManager(), message, new MessageBoxFactory.OnLoadingDialogDismissedListener() {
            @Override
            public void onLoadingDialogDismissed() {
                finishWithResult(CollabEvent.Type.remove_collaber, collaber);
            }
        });
    }

    /**
     * Same flow as confirmRemove, but with one message for every kind and the exit_collab type.
     */
    protected void confirmExit(final Collaber collaber) {
        MessageBoxFactory.showSuccessLoadingWithListener(getSupportFragmentManager(), getString(R.string.tips_has_exit_current_collab), new MessageBoxFactory.OnLoadingDialogDismissedListener() {
            @Override
            public void onLoadingDialogDismissed() {
                finishWithResult(CollabEvent.Type.exit_collab, collaber);
            }
        });
    }


    /**
     * Groups and departments get a plain title; a user also gets a Save action that stores them in
     * the device address book. It always returns true.
     */
    @Override
    public boolean onContentReady() {
        String title = getString(R.string.collaber_detail);

        if (collaber.isGroup()) {
            ActionBarHelperNew.setActionBarTitle(CollaberDetailActivity.this,
                    title, true);
        } else if (collaber.isDepartment()) {
            ActionBarHelperNew.setActionBarTitle(CollaberDetailActivity.this,
                    title, true);
        } else {

            ActionBarHelperNew.setActionBarTitles(this,
                    title, getString(R.string.save),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String uri = collaber.user.getProfile_pic_key();
                            // A null or empty profile picture key skips loading and saves without
                            // a photo; otherwise the picture is loaded at the thumbnail size and
                            // both success and failure end in saveContact, failure with a null
                            // bitmap.
                            if (uri != null && !"".equals(uri)) {
                                ImageLoaderHelper.getInstance(CollaberDetailActivity.this).preloadProfilePic(uri, collaber.user.getId(), getResources().getDimensionPixelOffset(R.dimen.page_item_thumb_size), getResources().getDimensionPixelOffset(R.dimen.page_item_thumb_size), new SimpleImageLoadingListener() {

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        saveContact(loadedImage);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, Exception failReason) {
                                        saveContact((Bitmap) null);
                                    }
                                });
                            } else {
                                saveContact((Bitmap) null);
                            }
                        }
                    });
        }

        return true;
    }

    /**
     * Reads the live collaber, not the clone, so the label shows a role picked in this session
     * before it is reported on back press.
     */
    protected void updateRoleText() {
        if (roleText != null) {
            roleText.setText(FileIconUtils.getRoleName(CollaberDetailActivity.this, CollaberRole.create(collaber.final_role)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK with request code 15 is handled; its "collaber_roles" string is turned
        // into a CollaberRole and stored by name, and it is saved only in memory until
        // onBackPressed reports it.
        if (requestCode == 15
                && resultCode == RESULT_OK) {
            String role = data.getStringExtra("collaber_roles");
            collaber.final_role = CollaberRole.valueOf(role).name();
            updateRoleText();
        }
    }

    /**
     * Leaving by back always goes through finishWithResult as an edit, which sends RESULT_OK only
     * when the role actually changed.
     */
    @Override
    public void onBackPressed() {
        finishWithResult(CollabEvent.Type.edit_collaber, collaber);
    }

    /**
     * The order matters: the clone is taken before anything can change collaber, the messages are
     * set before updateRoleViews uses them, and the views are looked up after setContentView. If
     * clone throws, collaberCopy stays null, and updateRoleViews and finishWithResult both read
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collaber = (Collaber) getIntent().getSerializableExtra("collaber_info");
        currentCollaber = (Collaber) getIntent().getSerializableExtra("collaber_current");
        item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
        outside = getIntent().getBooleanExtra("is_outside", false);

        try {
            collaberCopy = collaber.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        if (collaber.isDepartment()) {
            removeConfirmMessage = getString(R.string.sure_remove_collab_department_folder);
            exitMessage = getString(R.string.sure_exit_department_collaber_folder);
            removeMessage = getString(R.string.remove_department_from_collab_folder);

        } else if (collaber.isGroup()) {
            removeConfirmMessage = getString(R.string.sure_remove_collab_group_folder);
            exitMessage = getString(R.string.sure_exit_group_collaber_folder);
            removeMessage = getString(R.string.remove_group_from_collab_folder);

        } else {
            removeConfirmMessage = getString(R.string.sure_remove_collab_collaber_folder);
            exitMessage = getString(R.string.sure_exit_collab_folder);
            removeMessage = getString(R.string.remove_collaber_from_collab_folder);

        }
        exitCollabText = getString(R.string.exit_form_collab_folder);

        setContentView(R.layout.inside_collaber_detail);

        roleContainer = findViewById(R.id.lin_collaberrole);
        deleteRolesView = findViewById(R.id.lin_roles_delete);
        arrowRight = (ImageView) findViewById(R.id.array_right);
        roleText = (TextView) findViewById(R.id.collaber_role);
        exitText = (TextView) findViewById(R.id.exit_collab);

        updateRoleViews();
        updateRoleText();
        loadDetailFragment();
    }
}
