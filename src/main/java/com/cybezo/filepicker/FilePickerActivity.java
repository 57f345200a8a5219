/*
 * Concrete picker that hosts FilePickerFragment in a fragment stack and passes picked paths to a
 * FileUploadPresenter. onCreate reads the options from the intent, builds the stack manager and
 * the presenter, then opens the picker. Picks go into the presenter's params and are confirmed;
 * the activity closes only when the presenter reports that a space location is already chosen. The
 * action bar stays hidden until something is selected, and its confirm button asks the top
 * fragment to confirm its selection.
 */
package com.cybezo.filepicker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.framework.fragmentstack.FragmentIntent;
import com.cybezo.framework.fragmentstack.FragmentStackManager;
import com.cybezo.framework.fragmentstack.OnPageChangeActionBarProcesser;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.pousheng.R;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.upload.UploadParams;
import com.cybezo.upload.listener.SimpleFileUploadHandleInterface;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("Registered")
public class FilePickerActivity extends AbstractFilePickerActivity<File> {


    @Override
    public void onSelectedCountChanged(int selectedCount) {
        // A count of zero hides the bar again, matching the hidden state set in onContentReady.
        if (selectedCount > 0) {
            ActionBarHelperNew.setActionBarVisible(this, true);
        } else {
            ActionBarHelperNew.setActionBarVisible(this, false);
        }
    }

    @Override
    public void onFileSelected(Uri uri) {
        uploadPresenter.getParams().setFileSelected(new UploadFileBeen(uri.getPath()));
        uploadPresenter.confirm();
        // Without a chosen location the activity stays open after confirm.
        if (uploadPresenter.hasSpaceLocationSelected()) {
            finish();
        }
    }

    @Override
    protected void openPicker(String startPath, int mode, boolean allowMultiSelection, boolean allowCreateDir) {
        FragmentIntent intent = new FragmentIntent(FilePickerFragment.class);
        // The four options reach the fragment as its arguments.
        fragmentStackManager.navigate(intent.bundle(AbstractFilePickerFragment.createArguments(startPath, mode, allowMultiSelection, allowCreateDir)));
    }

    private FragmentStackManager fragmentStackManager;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onFilesSelected(ArrayList<String> files) {
        // Each path is set on the same params object in turn, and confirm is called once after the
        // loop.
        for (String str : files) {
            uploadPresenter.getParams().setFileSelected(new UploadFileBeen(str));
        }
        uploadPresenter.confirm();
        if (uploadPresenter.hasSpaceLocationSelected()) {
            finish();
        }
    }

    @Override
    public boolean onContentReady() {
        // The button reads "ok" when a location is already chosen and "next" otherwise; its click
        // is forwarded to the top fragment, and the second listener closes the screen.
        ActionBarHelperNew.setActionBarFull(FilePickerActivity.this, getString(R.string.select_file), getString(uploadPresenter.hasSpaceLocationSelected() ? R.string.ok : R.string.next), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractFilePickerFragment f = getCurrentFragment();
                if (f != null) {
                    f.confirmSelection();
                }
            }
        }, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilePickerActivity.this.finish();
            }
        });
        ActionBarHelperNew.setActionBarVisible(this, false);
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    protected AbstractFilePickerFragment getCurrentFragment() {
        // The cast holds because openPicker pushes FilePickerFragment; any other fragment on top
        // would raise ClassCastException.
        return (AbstractFilePickerFragment) fragmentStackManager.getTopFragment();
    }

    /**
     * Assigned in onCreate; the pick, result and action-bar callbacks all depend on it being set.
     */
    FileUploadPresenter uploadPresenter = null;

    @Override
    public FragmentStackManager getStackManager() {
        return fragmentStackManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result the presenter does not handle closes the picker.
        if (!uploadPresenter.onActivityResult(requestCode, resultCode, data)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            startPath = intent.getStringExtra("nononsense.intent.START_PATH");
            mode = intent.getIntExtra("nononsense.intent.MODE", mode);
            allowCreateDir = intent.getBooleanExtra("nononsense.intent.ALLOW_CREATE_DIR", allowCreateDir);
            // Multiple selection defaults to true when the extra is absent, while the other
            // options keep their field defaults (null path, mode 0, no directory creation).
            allowMultiple = intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        // The stack manager must exist before its view is set as content and before openPicker
        // navigates with it.
        fragmentStackManager = new FragmentStackManager(getBaseActivity(), getSupportFragmentManager());
        fragmentStackManager.setPageChangedListener(new OnPageChangeActionBarProcesser(FilePickerActivity.this, this));
        setContentView(fragmentStackManager.createView("file_picker"));

        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface() {

            @Override
            public void onUploadParamsChanged(UploadParams params, boolean cancelled) {
                if (!cancelled) {
                    // Changed params replace the old ones and are confirmed again; a cancelled
                    // change is ignored.
                    uploadPresenter.setParams(params).confirm();
                }
            }

        });
        // Called last, once the stack manager and presenter are in place.
        openPicker(startPath, mode, allowMultiple, allowCreateDir);
    }
}
