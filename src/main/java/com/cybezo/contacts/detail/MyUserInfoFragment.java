/*
 * Shows and edits the current user's profile page: it builds a UserInfoHolder over the inflated
 * layout, loads fresh account data with GetUserAccountTask and reacts to picker, camera and editor
 * results. The userInfo field is the shared model, which tasks and activity results read and
 * replace, and each replacement is followed by a bindUser call so the views match. onCreate
 * creates the single SetUserInfo task that the holder reuses for name edits, so it must run before
 * any edit is submitted. Avatar changes pass through processPicture, then UserPicHandleTask, then
 * showAvatar, which starts the upload and shows a local thumbnail at once.
 */
package com.cybezo.contacts.detail;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoApplication;
import com.cybezo.baseutils.ImageUtil;
import com.cybezo.baseutils.ThirdPartyRedirect;
import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.dialog.BaseEditTextMessageBox;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.user.UserInfo;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkException.NetExcep;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.TaskBuilder;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.renvanix.TransportManagerNew;
import com.renvanix.task.UploadProfilePicTask;

import java.util.ArrayList;

public class MyUserInfoFragment extends BaseFragment {

    /**
     * Current profile model, restored in onCreate from saved state or arguments and replaced by
     * tasks and results; may be null until one of those sets it.
     */
    UserInfo userInfo;
    /**
     * Name-edit dialog, created by UserInfoHolder and kept here so its confirm handler can read
     * the typed text and dismiss it.
     */
    BaseEditTextMessageBox editMessageBox;
    UserInfoHolder userInfoHolder;
    /**
     * One instance reused for every name change submitted from the holder; the new name travels in
     * the execute bundle.
     */
    SetUserInfo setUserInfoTask;

    private void showAvatar(String path) {

        // The upload starts before the preview, so the thumbnail appears while the transfer runs;
        // the upload's success handler later rebinds the avatar from the server key.
        uploadAvatar(path);
        if (userInfoHolder != null && userInfoHolder.avatarImage != null && userInfoHolder.avatarText != null) {
            userInfoHolder.avatarText.setVisibility(View.GONE);
            userInfoHolder.avatarImage.setVisibility(View.VISIBLE);
            userInfoHolder.avatarImage.setImageBitmap(ImageUtil.createThumbnail(path, 100, 100));
        }
    }

    private void processPicture(String path) {
        TaskBuilder.getInstance().execute(new UserPicHandleTask(path) {
            @Override
            protected void onPhotoSaved(final String path) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The saved photo is checked again on the UI thread, and a missing file
                        // leaves the avatar as it was.
                        if (SystemHelper.isFileExist(path)) {
                            showAvatar(path);
                        }
                    }
                });
            }
        });
    }

    final void showLogoutDialog() {
        final BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).
                createConfirmDialog(getString(R.string.confirm_exit_or_not), getString(R.string.ok), getString(R.string.cancel));
        dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
            @Override
            public void onConfirmClicked(View view) {
                // Guards against double taps: while the loading box is shown, a second confirm
                // starts no second LoginOutTask.
                if (!MessageBoxFactory.isLoadingShown(getSupportFragmentManager())) {
                    MessageBoxFactory.showLoading(getSupportFragmentManager(), activity.getString(R.string.exiting));
                    TaskBuilder.getInstance().execute(new LoginOutTask(MyUserInfoFragment.this));
                }
            }
        });
        dialog.show((BaseActivity) getActivity(), "admin_delete");
    }

  /**
   * Order matters: the loading box is dismissed while the fragment manager is usable, and shared
   * transport and image singletons are torn down before the application-level logout. The activity
   * is finished last. getActivity() must be non-null here.
   */
  final void logout() {
        MessageBoxFactory.dismissLoading(getSupportFragmentManager());
        TransportManagerNew.destroy();
        ImageLoaderHelper.clearInstance();
        ((CybezoApplication) getActivity().getApplication()).logout();
        getActivity().supportFinishAfterTransition();
    }



    @Override
    public View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with no parent, so no root layout params are applied to the page view.
        View v = inflater.inflate(R.layout.layout_my_user_info, null);
        userInfoHolder = new UserInfoHolder(this,activity,v);
        userInfoHolder.bindViews(v);
        // bindUser dereferences userInfo, so this relies on onCreate having found a user in saved
        // state or arguments.
        userInfoHolder.bindUser(userInfo);
        return v;
    }

    @Override
    public void onLoad(boolean create, Bundle savedInstanceState) {
        super.onLoad(create, savedInstanceState);
        // Only the first creation fetches from the server; later loads keep the userInfo already
        // held.
        if (create) {
            TaskBuilder.getInstance().execute(new GetUserAccountTask(this));
        }
    }

    @Override
    public boolean handleException(NetworkException exception) {
        boolean curHandled = false;
        // An authentication failure ends the session through logout; any other type, and a null
        // exception, goes to the base handler.
        if (exception != null && NetExcep.authentication_failed == exception.getExceptionType()) {
            logout();
            curHandled = true;
        } else {
            curHandled = super.handleException(exception);
        }
        return curHandled;
    }

    @Override
    protected String getPageName() {
        return "UserInfo";
    }

    protected void uploadAvatar(String path) {
        final UploadProfilePicTask task = new UploadProfilePicTask(getActivity(), path);
        task.setListener(new UploadProfilePicTask.OnProfileUpdateListener() {

            @Override
            public void onSuccess(final String fileKey) {
                // Upload callbacks can arrive after the fragment detaches; with no activity,
                // neither the toast nor the rebind happens.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            MessageBoxFactory.showToast(activity,
                                    activity.getString(R.string.update_avatar_success));
                            // Stores the returned key on the model and rebinds only the avatar,
                            // leaving the other rows as they are.
                            userInfo.setProfile_pic_key(fileKey);
                            userInfoHolder.bindUserItem(userInfo);
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            MessageBoxFactory.showToast(activity, activity.getString(R.string.update_avatar_fail));
                        }
                    });
                }
            }
        });
        TaskBuilder.getInstance().execute(task);
    }



    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 returns a "SelectedImages" list; only the first path is used, and a
        // missing or empty list does nothing. -1 is Activity.RESULT_OK.
        if (1 == requestCode) {
            if (resultCode == -1) {
                ArrayList<String> datas = data.getStringArrayListExtra("SelectedImages");
                if (datas != null && datas.size() > 0) {
                    String path = datas.get(0);
                    processPicture(path);
                }
            }
        } else if (0 == requestCode) {
            // Request code 0 is the one UserInfoHolder passes to ThirdPartyRedirect.captureImage.
            // The shared imageUri is queried, and the second column of its first row is taken as
            // the path. The cursor is closed before processing, and an empty cursor is ignored.
            if (resultCode == -1 && ThirdPartyRedirect.imageUri != null) {
                Cursor cr = getActivity().getContentResolver().query(ThirdPartyRedirect.imageUri,
                        null, null, null, null);
                if (cr != null) {
                    boolean hasRow = cr.moveToFirst();
                    String path = hasRow ? cr.getString(1) : null;
                    cr.close();
                    if (hasRow) {
                        processPicture(path);
                    }
                }
            }
        } else if (28 == requestCode) {
            // nothing to refresh for this result
        } else if (7 == requestCode) {
            // On success, request 7 returns an edited UserInfo under "user", which is saved and
            // bound at once. The account is then refetched in every case, so even a cancelled edit
            // refreshes from the server.
            if (resultCode == -1) {
                userInfo = (UserInfo) data.getSerializableExtra("user");
                SettingProvider.saveContact(getActivity(), userInfo);
                userInfoHolder.bindUser(userInfo);
            }
            TaskBuilder.getInstance().execute(new GetUserAccountTask(this));
        } else if (35 == requestCode) {
            // Any result other than a cancel reloads the contact from SettingProvider instead of
            // reading it from the intent.
            if (resultCode != Activity.RESULT_CANCELED) {
                userInfo = SettingProvider.getContact(getActivity());
                userInfoHolder.bindUser(userInfo);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments, so a recreated fragment keeps changes made since
        // launch. With no saved user, getArguments() must be non-null.
        if (savedInstanceState != null && savedInstanceState.containsKey("user")) {
            userInfo = (UserInfo) savedInstanceState.getSerializable("user");
        } else {
            Bundle bundle = getArguments();
            if (bundle.containsKey("user")) {
                userInfo = (UserInfo) bundle.getSerializable("user");
            }
        }
        setUserInfoTask = new SetUserInfo(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null user is not saved, so after recreation onCreate falls back to the arguments.
        if (userInfo != null) {
            outState.putSerializable("user", userInfo);
        }
    }
}
