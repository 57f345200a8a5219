/*
 * Upload-destination page. The user picks a place in an embedded RecentLocationFragment and
 * presses upload, and the selected files from the host activity go to a FileUploadPresenter for
 * that place. Personal-space locations go straight to handleLocation. Any other space type is
 * first fetched again by folder id and rebuilt from the returned Folder, and a network failure
 * becomes a toast. A confirmed upload is recorded in the recent-location history and then the
 * activity is finished. handleLocation relies on fileManager from onAttach and on the presenter
 * from createPageView.
 */
package com.cybezo.folderselect.folder;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.cybezo.dialog.ToastType;
import com.cybezo.folderlist.common.ItemOperatorHelper;
import com.cybezo.folderselect.ISelectExternalFileManager;
import com.cybezo.folderselect.RecentLocationFragment;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.processor.ExtersionHostoryProcessor;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.tab.TabPageInterface;
import com.cybezo.model.Folder;
import com.cybezo.model.SpaceType;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkException.NetExcep;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.JobDescription;
import com.cybezo.taskpoll.JobExecutedCallback;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.listener.SimpleFileUploadHandleInterface;

public class UploadToFolderFragment extends BaseFragment implements TabPageInterface {


    /**
     * Host activity, cast in onAttach; it supplies the files to upload.
     */
    private ISelectExternalFileManager fileManager;

    private FileUploadPresenter uploadPresenter;

    private Button uploadButton;

    @Override
    public CharSequence getPageTitle() {
        return getString(R.string.update_new_file);
    }

    /**
     * Fills the presenter's params with the location and the selected files before calling
     * confirm, then records the location and closes the activity. A location without upload rights
     * only shows an error toast and leaves the page open, so the user can choose again.
     */
    private void handleLocation(SpaceLocation location) {

        BaseActivity act = getBaseActivity();
        if (location != null) {
            if (location.getFileName().equals(location.getFileName())) {
                //有权限才能上传到目标位置
                if (location.shouldUpload()) {
                    uploadPresenter.getParams().setSpaceLocation(location).setFileSelected(fileManager.getSelectedFiles());
                    uploadPresenter.confirm();
                    //更新最近使用
                    ExtersionHostoryProcessor.recordLocation(act, location);
                    getBaseActivity().finish();
                } else {
                    act.showToast(getString(R.string.no_permission_and_rechoose), ToastType.error);
                }
            } else {
                //从浏览记录里面把不存在的记录删掉
                ExtersionHostoryProcessor.removeLocation(act, location);
                act.showToast(getString(R.string.folder_not_exist_and_rechoose), ToastType.error);
            }
        } else {
            ExtersionHostoryProcessor.removeLocation(act, location);

        }

    }

    /**
     * Types not listed here are ignored with no feedback; every error counts as dealt with.
     */
    @Override
    public boolean handleNetworkError(NetworkException exception) {

        BaseActivity act = getBaseActivity();
        // Validation, not-found and access-denied errors show the folder-not-exist toast;
        // permission-denied shows the no-permission toast.
        if (exception.getExceptionType() == NetExcep.action_validation_error
                || exception.getExceptionType() == NetExcep.resource_not_found || exception.getExceptionType() == NetExcep.resource_access_denied) {
            //文件夹状态已改变
            act.showToast(getString(R.string.folder_not_exist_and_rechoose), ToastType.info);
        } else if (exception.getExceptionType() == NetExcep.action_permission_denied) {
            //权限不足
            act.showToast(getString(R.string.no_permission_and_rechoose), ToastType.info);
        }
        return true;
    }


    /**
     * Returns null when no fragment sits in the recentLocation container; otherwise it returns
     * that fragment's selection, which may itself be null.
     */
    final SpaceLocation getCurrentLocation() {
        SpaceLocation result = null;
        RecentLocationFragment currentFragment = (RecentLocationFragment) this.getSupportFragmentManager().findFragmentById(R.id.recentLocation);
        if (currentFragment != null) {
            result = currentFragment.getSelectedLocation();
        }
        return result;
    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.upload_to_target, null);
        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface() {
            @Override
            public void onSpaceSelected(SpaceLocation spaceLocation) {
                super.onSpaceSelected(spaceLocation);
            }
        });
        uploadButton = (Button) view.findViewById(R.id.btn_upload);
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SpaceLocation location = getCurrentLocation();
                // A press with nothing selected does nothing.
                if (location != null) {
                    // Compares the location's type string with the enum constant's name: a type of
                    // "personal_space" takes the direct path.
                    if (location.spaceType.type.equals(SpaceType.Type.personal_space.name()))
                                handleLocation(location);
                            else {
                                long folderId = location.getFolderId();
                                // The lookup is asynchronous, and its callback is posted to the UI
                                // thread because handleLocation shows toasts and finishes the
                                // activity.
                                ItemOperatorHelper.getInstance(getContext()).getFolderInfo(folderId, new JobExecutedCallback<Folder>() {
                                    @Override
                                    public void onJobExecuted(final JobDescription<Folder> jobInfo) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A successful job with a null result, or a failure
                                                // that is not a NetworkException, ends with no
                                                // feedback.
                                                if (jobInfo.isSuccessed) {
                                                    if (jobInfo.result != null) {
                                                        // A new SpaceLocation is built from the fetched
                                                        // Folder instead of reusing the selected one, so
                                                        // shouldUpload is judged on the returned data.
                                                        handleLocation(new SpaceLocation(jobInfo.result));
                                                    }
                                                } else if (jobInfo.exception != null && jobInfo.exception instanceof NetworkException) {
                                                    handleNetworkError((NetworkException) jobInfo.exception);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                }

            }
        });
        RecentLocationFragment recentLocationFragment = new RecentLocationFragment();
        Bundle data = new Bundle();
        data.putBoolean("space_department", true);
        recentLocationFragment.setArguments(data);
        // Adds the recent-location fragment to the recentLocation container, where
        // getCurrentLocation later looks it up.
        getSupportFragmentManager().beginTransaction().add(R.id.recentLocation, recentLocationFragment).commit();
        return view;
    }

    @Override
    protected String getPageName() {
        // Class.toString gives "class " followed by the fully qualified class name.
        return UploadToFolderFragment.class.toString();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // ISelectExternalFileManager.
        fileManager = (ISelectExternalFileManager) activity;
    }


}
