/*
 * Wires the name field and an optional recent-location fragment to CreateFolderPresenter. The
 * action bar's OK button calls createItem, which reads the name, hands over the chosen location,
 * shows a loading dialog and asks the presenter to create. The presenter's callbacks then either
 * close the dialog and return the new item, or pass the error to handleException.
 */
package com.cybezo.creatfolder;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.creatfolder.presenter.CreateType;
import com.cybezo.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.folderselect.RecentLocationFragment;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;
import com.cybezo.pousheng.R;

/**
 * The create screen CreateFolderPresenter.startCreate opens (request 5000, extra "CreateFolder"):
 * the user types a name for a new folder, ydoc or yxls; without a location it also offers the
 * recent locations to choose from. The presenter checks the name (empty: a toast; forbidden
 * characters: a dialog), creates the item, and returns it as the result; a server refusal such as
 * item_name_conflicted is shown and the screen stays.
 */
public class CreateNewFolderActivity extends BaseActionBarActivity {
    private CreateFolderPresenter presenter;
    private EditText nameEdit;
    /**
     * Null when the presenter already has a location; createItem then leaves the presenter's
     * location as it is.
     */
    private RecentLocationFragment locationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_folder);
        nameEdit = (EditText) findViewById(R.id.create_name_edit);
        // finishWithItem posts its work to the UI thread, so the success callbacks may arrive on
        // any thread.
        presenter = new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFolderCreated(final FolderItem folder, SpaceLocation location) {
                finishWithItem(folder);
            }

            @Override
            public void onFileCreated(FileItem file, SpaceLocation location, CreateType createType) {
                finishWithItem(file);
            }

            @Override
            public void onCreateFailed(NetworkException e, String name, CreateType createType) {
                handleException(e);
            }
        });
        // Checked once, at creation; a screen opened with a location hides the picker container
        // entirely.
        if (presenter.needsLocation()) {
            // On first creation the fragment is added under the tag "location". After recreation
            // the fragment manager has already restored it, so it is found by that tag rather than
            // added a second time.
            if (savedInstanceState == null) {
                locationFragment = new RecentLocationFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.create_location_container, locationFragment, "location").commit();
            } else {
                locationFragment = (RecentLocationFragment) getSupportFragmentManager().findFragmentByTag("location");
            }
        } else {
            findViewById(R.id.create_location_container).setVisibility(View.GONE);
        }
    }

    private void finishWithItem(final com.cybezo.model.item.BaseItem item) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading dialog opened by createItem is closed before the presenter returns
                // the item as the result.
                MessageBoxFactory.dismissLoading(getSupportFragmentManager());
                presenter.finishWithItem(item);
            }
        });
    }

    private int getTitleRes() {
        // ydoc and yxls get their own titles; any other type, null included, falls back to the
        // folder title, since equals on an enum constant returns false for null.
        CreateType type = presenter.getCreateType();
        if (CreateType.ydoc.equals(type)) {
            return R.string.yiqixie_doc;
        } else if (CreateType.yxls.equals(type)) {
            return R.string.yiqixie_excel;
        }
        return R.string.create_folder;
    }

    /**
     * Starts the creation once the name passes the presenter's check.
     */
    final void createItem() {
        // Trimmed, so a name of spaces only reaches checkFolderName as empty and gets the
        // empty-name toast.
        String name = nameEdit.getText().toString().trim();
        // The location is read when OK is tapped, so a selection changed in the fragment after
        // onCreate is the one used.
        if (locationFragment != null) {
            presenter.setLocation(locationFragment.getSelectedLocation());
        }
        // A rejected name stops here: no loading dialog and no create request.
        if (presenter.checkFolderName(name)) {
            MessageBoxFactory.showLoading(getSupportFragmentManager(), getString(R.string.creating_item));
            presenter.createItem(name);
        }
    }

    @Override
    public boolean onContentReady() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder()
                .setTitle(getString(getTitleRes()))
                .setLeftText(getString(R.string.cancel))
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel finishes with no result, then plays the exit animation.
                        finish();
                        CybezoAnimationUtils.playExitAnimation(CreateNewFolderActivity.this);
                    }
                })
                .setRightText(getString(R.string.ok))
                .setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createItem();
                    }
                })
                .build());
        return false;
    }
}
