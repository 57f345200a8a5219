/*
 * Lets the user send the selected files to a target folder, or, for a single file, pick from a
 * second, new-version tab. onCreate builds a FileUploadPresenter whose listener confirms the
 * upload when the parameters change with the flag false. If the presenter has no files selected,
 * the activity shows a failure toast and closes. Otherwise setupTabs adds the tabs and places a
 * SelectedFilesFragment that shows the files. getSelectedFiles reads the list back from that
 * fragment rather than from the presenter.
 */
package com.cybezo.folderselect;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ViewSwitcher;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.extension.SelectedFilesFragment;
import com.cybezo.folderselect.file.UploadNewVersioFragment;
import com.cybezo.folderselect.folder.UploadToFolderFragment;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.framework.tab.TabManageInterface;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.pousheng.R;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.UploadParams;
import com.cybezo.upload.listener.SimpleFileUploadHandleInterface;

import java.util.ArrayList;

public class SelectAndUploadActivity extends BaseActionBarActivity implements ISelectExternalFileManager, TabManageInterface {
    /**
     * The constant names serve as tab tags, and upload_target is the tab shown first.
     */
    enum Tab {
        upload_target, upload_newversion
    }

    private TabLayout tabLayout;
    private ViewSwitcher viewSwitcher;
    private TabLayoutManager tabManager;

    /**
     * Example: three selected files show switcher child 1 and a single folder tab, while one file
     * shows child 0 and both tabs. Both tab fragments receive the intent's extras, and the file
     * list fragment receives the same file list under selectedFiles.
     */
    private void setupTabs() {
        ArrayList<UploadFileBeen> selectedFiles = uploadPresenter.getParams().fileSelected;
        tabManager = new TabLayoutManager(getBaseActivity(), tabLayout, R.id.tab_container);
        // a new version can only be uploaded for a single file
        if (selectedFiles.size() > 1) {
            viewSwitcher.setDisplayedChild(1);
            tabManager.addTab(getString(R.string.update_new_file), Tab.upload_target.name(), UploadToFolderFragment.class, getIntent().getExtras());
        } else {
            viewSwitcher.setDisplayedChild(0);
            tabManager.addTab(getString(R.string.update_new_file), Tab.upload_target.name(), UploadToFolderFragment.class, getIntent().getExtras());
            tabManager.addTab(getString(R.string.update_new_version), Tab.upload_newversion.name(), UploadNewVersioFragment.class, getIntent().getExtras());
        }
        tabManager.setFragmentManager(getSupportFragmentManager(), Tab.upload_target.name());
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectedFiles", selectedFiles);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.selected_files, new SelectedFilesFragment().withArguments(bundle));
        transaction.commit();
    }

    /**
     * Created in onCreate before setupTabs reads its parameters.
     */
    FileUploadPresenter uploadPresenter = null;

    /**
     * Reads the list from whatever fragment sits in the selected_files container. Throws
     * NullPointerException when there is none there, as happens when onCreate closed early for
     * lack of files.
     */
    @Override
    public ArrayList<UploadFileBeen> getSelectedFiles() {
        SelectedFilesFragment selectedFilesFragment = (SelectedFilesFragment) getSupportFragmentManager().findFragmentById(R.id.selected_files);
        if (selectedFilesFragment == null)
            throw new NullPointerException("no file switchFolder");
        return selectedFilesFragment.getSelectedFiles();
    }

    /**
     * The left cancel text closes the activity and plays the exit animation.
     */
    @Override
    public boolean onContentReady() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().setLeftText(getString(R.string.cancel)).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                CybezoAnimationUtils.playExitAnimation(SelectAndUploadActivity.this);
            }
        })
                .setTitle(getString(R.string.upload_to_cybezo)).build());
        return true;
    }

    @Override
    public TabLayoutManager getTabLayoutManager() {
        return tabManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The layout and switcher come first because setupTabs uses the switcher. The tab layout is
     * looked up only when there are files.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_externsion_upload);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.switcher);
        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface() {
            @Override
            public void onUploadParamsChanged(UploadParams params, boolean p) {
                // Only a change with the flag false confirms the upload; changes with true do
                // nothing here.
                if (!p) {
                    uploadPresenter.confirm();
                }
            }
        });
        // With nothing to upload the activity shows a toast and finishes without building any
        // tabs.
        if (!uploadPresenter.hasFileSelected()) {
            MessageBoxFactory.showToast(this, getString(R.string.exception_data_source_get_fail));
            finish();
        } else {
            tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            setupTabs();
        }
    }
}
