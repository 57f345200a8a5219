/*
 * A folder picker that reuses the copy/move bottom bar, keeping only its copy button and
 * relabelling it "save here". As the base class reports each location's permissions, the button is
 * enabled or disabled to match. A tap copies the items read from the intent into the current
 * location through an ItemCopyMoveEventProcessor. Its listener either returns the location and the
 * copied items as the activity result after a success dialog, or closes the loading dialog on
 * failure.
 */
package com.cybezo.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.copymove.SimpleOnCopyMovUpdateListener;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderselect.BaseFolderSelectActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.network.NetworkException;
import com.cybezo.pousheng.R;

import java.util.ArrayList;

/**
 * Saves the items in the "ItemLists" extra (e.g. from a share link) into a folder the user picks
 * (ItemCopyMoveEventProcessor.saveItems, request 28): a copy into the chosen location; the result
 * carries "spaceLocation" and "itemCopyed" as the copy/move screen's does.
 */
public class SaveItemActivity extends BaseFolderSelectActivity {
    /**
     * The copy button of the copy/move layout, found in inflateContent and used again in
     * updateLocationPermissions.
     */
    private TextView saveButton;
    ArrayList<BaseItem> items;
    ItemCopyMoveEventProcessor eventProcessor;

    @Override
    protected void inflateContent(ViewGroup bottomContainer) {
        LayoutInflater.from(this).inflate(R.layout.bottom_layout_copy_move, bottomContainer);
        // Only the copy button stays visible; new-folder and move are hidden.
        findViewById(R.id.operator_newFolder).setVisibility(View.GONE);
        findViewById(R.id.operator_move).setVisibility(View.GONE);
        saveButton = (TextView) findViewById(R.id.operator_copy);
        saveButton.setText(R.string.save_here);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog stays until one of the listener callbacks below replaces or
                // dismisses it.
                MessageBoxFactory.showLoadingCancelable(getSupportFragmentManager(), getString(R.string.copy_going_on), false);
                // Copies into whatever location the base class currently shows.
                eventProcessor.copyItems(getCurrentLocation(), items);
            }
        });
    }

    @Override
    protected void updateLocationPermissions(SpaceLocation location, SpacePermission[] spacePermissions, Permissions[] permissions) {
        // A null location leaves the button as it was. Space permissions, when present, take
        // precedence; otherwise the plain permissions decide, by upload rights.
        if (location != null) {
            saveButton.setEnabled(spacePermissions != null ? PermissionsManager.canCreateFile(spacePermissions) : PermissionsManager.canUpload(permissions));
        }
    }

    @Override
    public String getClassName() {
        // Class.toString gives "class " followed by the full class name.
        return SaveItemActivity.class.toString();
    }

    @Override
    public boolean isSelectionEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, whose setup calls inflateContent.
        items = (ArrayList<BaseItem>) getIntent().getSerializableExtra("ItemLists");
        // The processor must exist before any tap, since the click handler set up in
        // inflateContent calls it.
        eventProcessor = new ItemCopyMoveEventProcessor(this, new SimpleOnCopyMovUpdateListener() {
            @Override
            public void onItemsCopied(final SpaceLocation location, final ArrayList<BaseItem> copied) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result is set only after the success dialog is dismissed, so the
                        // caller gets it together with the close.
                        MessageBoxFactory.showSuccessLoadingWithListener(getSupportFragmentManager(), getString(R.string.has_save_to_target_folder), new MessageBoxFactory.OnLoadingDialogDismissedListener() {
                            @Override
                            public void onLoadingDialogDismissed() {
                                Intent data = new Intent();
                                // The location and copied list come from the processor's callback,
                                // not from the screen's current state.
                                data.putExtra("spaceLocation", location);
                                data.putExtra("itemCopyed", copied);
                                setResult(Activity.RESULT_OK, data);
                                finish();
                                // Played after finish so the exit transition replaces the default
                                // one.
                                CybezoAnimationUtils.playExitAnimation(SaveItemActivity.this);
                            }
                        });
                    }
                });
            }

            @Override
            public void onCopyFailed(final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog is always closed, but only a NetworkException is
                        // passed on for handling; other exceptions close it silently, and the
                        // screen stays open for another try.
                        MessageBoxFactory.dismissLoading(getSupportFragmentManager());
                        if (e instanceof NetworkException) {
                            handleException((NetworkException) e);
                        }
                    }
                });
            }
        });
        super.onCreate(savedInstanceState);
    }
}
