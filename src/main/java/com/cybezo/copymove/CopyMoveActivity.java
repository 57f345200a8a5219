/*
 * Lets the user pick a destination folder and copy or move the items passed in the launching
 * intent. onCreate loads the item list and creates an ItemCopyMoveEventProcessor. The bottom bar's
 * buttons show a loading dialog and hand the current location and items to that processor. Its
 * success and failure callbacks arrive through OnCopyMovUpdateListener and are posted to the UI
 * thread. updateLocationPermissions enables the buttons from a location's permissions. On success
 * the activity returns the target location and items as its result and finishes; on failure it
 * shows a message chosen by network error type.
 */
package com.cybezo.copymove;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderselect.BaseFolderSelectActivity;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.framework.fragmentstack.FragmentStackManageInterface;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.network.NetworkException;
import com.cybezo.pousheng.R;
import com.cybezo.utils.AppDebug;

import java.util.ArrayList;

public class CopyMoveActivity extends BaseFolderSelectActivity implements OnCopyMovUpdateListener, FragmentStackManageInterface {

    private TextView newFolderButton;
    private TextView copyButton;
    TextView moveButton;
    ArrayList<BaseItem> items;
    ItemCopyMoveEventProcessor eventProcessor;

    /**
     * Returns true when at least one item is not a folder; with an empty list it returns false.
     */
    private boolean pickContactDepartment() {
        for (BaseItem item : items) {
            if (!item.isFolder()) return true;
        }
        return false;
    }

    @Override
    protected void inflateContent(ViewGroup bottomContainer) {
        AppDebug.logDebug(getClassName(), "=======================================>>>>>>>>>>>> updateBottomLayout ");
        LayoutInflater.from(this).inflate(R.layout.bottom_layout_copy_move, bottomContainer);

        newFolderButton = (TextView) findViewById(R.id.operator_newFolder);
        // Only turns off selection on the fragment at the top of the stack, which must implement
        // FolderSelecterPageInterface for the cast.
        newFolderButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((FolderSelecterPageInterface) getStackManager().getTopFragment()).setSelectEnabled(false);
            }
        });

        copyButton = (TextView) findViewById(R.id.operator_copy);
        copyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Copy and move both send the whole items list with the location read at tap time;
                // a processor callback later closes or replaces the loading dialog.
                final SpaceLocation location = getCurrentLocation();
                MessageBoxFactory.showLoadingCancelable(getSupportFragmentManager(),
                        getString(R.string.copy_going_on),
                        false);
                eventProcessor.copyItems(location, items);
            }
        });

        moveButton = (TextView) findViewById(R.id.operator_move);
        moveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                final SpaceLocation location = getCurrentLocation();
                MessageBoxFactory.showLoadingCancelable(getSupportFragmentManager(), getString(R.string.move_going_on), false);
                eventProcessor.moveItems(location, items);
            }
        });

    }

    @Override
    public void onItemsCopied(final SpaceLocation location, final ArrayList<BaseItem> arrayList) {
        // Posted with runOnUiThread because this callback may arrive off the UI thread. The result
        // is delivered only once the success dialog is dismissed, carrying the target under
        // spaceLocation and the copied items under itemCopyed.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageBoxFactory.showSuccessLoadingWithListener(getSupportFragmentManager(), getString(R.string.has_copy_to_target_folder), new MessageBoxFactory.OnLoadingDialogDismissedListener() {
                    @Override
                    public void onLoadingDialogDismissed() {
                        Intent data = new Intent();
                        data.putExtra("spaceLocation", location);
                        data.putExtra("itemCopyed", arrayList);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                        CybezoAnimationUtils.playExitAnimation(CopyMoveActivity.this);
                    }
                });
            }
        });
    }

    @Override
    protected void updateLocationPermissions(SpaceLocation l, SpacePermission[] permissions, Permissions[] listPermissions) {
        // Nothing changes for a null location. With space permissions, copy needs file creation
        // rights, but if every item is a folder it needs folder creation rights instead. Without
        // space permissions, both buttons follow the upload permission in listPermissions. The
        // move button is not set here; it is handed to the processor's copyItemsInto together with
        // the location and items.
        if (l != null) {
            boolean canCreate, canCopy;
            if (permissions != null) {
                canCreate = PermissionsManager.canCreateFolder(permissions);
                canCopy = PermissionsManager.canCreateFile(permissions);
                if (!pickContactDepartment())
                    canCopy = canCreate;
            } else {
                canCreate = PermissionsManager.canUpload(listPermissions);
                canCopy = PermissionsManager.canUpload(listPermissions);
            }
            eventProcessor.copyItemsInto(moveButton, l, items);
            newFolderButton.setEnabled(canCreate);
            copyButton.setEnabled(canCopy);
        }
    }

    @Override
    public void onCopyFailed(final Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only network errors produce a message; any other exception just closes the
                // loading dialog.
                if (e instanceof NetworkException) {
                    NetworkException networkException = (NetworkException) e;
                    showCopyMoveError(networkException);
                }
                MessageBoxFactory.dismissLoading(getSupportFragmentManager());
            }
        });

    }

    protected void showErrorDialog(String message) {
        MessageBoxFactory.createInfoBox(getString(R.string.tips), getString(R.string.ok), message).show(getSupportFragmentManager(), "exceptionTips");
    }

    @Override
    public void onMoveFailed(final ArrayList<BaseItem> arrayList, final Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (e instanceof NetworkException) {
                    NetworkException networkException = (NetworkException) e;
                    // A permission-denied move also disables the move button, in addition to
                    // showing its message.
                    if (networkException.getExceptionType() == NetworkException.NetExcep.action_permission_denied) {
                        showErrorDialog(getString(R.string.exception_cannot_move_permission_denied));
                        moveButton.setEnabled(false);
                    } else {
                        showCopyMoveError(networkException);
                    }
                }
                MessageBoxFactory.dismissLoading(getSupportFragmentManager());
            }
        });

    }

    @Override
    public boolean handleNetworkError(NetworkException networkException) {
        // A missing resource is reported as the selected items having been deleted and counts as
        // handled; other types go to the base activity's handler.
        if (networkException.getExceptionType() == NetworkException.NetExcep.resource_not_found) {
            showErrorDialog(getString(R.string.exception_selected_item_deleted));
            return true;
        }
        return super.handleNetworkError(networkException);
    }

    /**
     * Same flow as onItemsCopied, but the moved items are returned under itemMoved.
     */
    @Override
    public void onItemsMoved(final SpaceLocation location, final ArrayList<BaseItem> arrayList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageBoxFactory.showSuccessLoadingWithListener(getSupportFragmentManager(), getString(R.string.has_move_to_target_folder), new MessageBoxFactory.OnLoadingDialogDismissedListener() {
                    @Override
                    public void onLoadingDialogDismissed() {
                        Intent data = new Intent();
                        data.putExtra("spaceLocation", location);
                        data.putExtra("itemMoved", arrayList);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                        CybezoAnimationUtils.playExitAnimation(CopyMoveActivity.this);
                    }
                });
            }
        });

    }

    /**
     * Maps known copy and move failure types to specific messages; validation errors and
     * item_not_deleted share the same text. Any other type falls through to handleNetworkError,
     * where resource_not_found is still caught.
     */
    protected void showCopyMoveError(NetworkException e) {
        NetworkException.NetExcep reason = e.getExceptionType();
        if (reason == NetworkException.NetExcep.action_validation_error) {
            showErrorDialog(getString(R.string.exception_invalid_item_info));
        } else if (reason == NetworkException.NetExcep.item_not_deleted) {
            showErrorDialog(getString(R.string.exception_invalid_item_info));
        } else if (reason == NetworkException.NetExcep.folder_not_deleted) {
            showErrorDialog(getString(R.string.exception_target_item_deleted));
        } else if (reason == NetworkException.NetExcep.copy_to_itself) {
            showErrorDialog(getString(R.string.exception_copy_to_itself));
        } else if (reason == NetworkException.NetExcep.copy_to_subfolders) {
            showErrorDialog(getString(R.string.exception_copy_to_subfolders));
        } else if (reason == NetworkException.NetExcep.copy_many_items_in_diff_enterprises) {
            showErrorDialog(getString(R.string.exception_copy_many_items_in_diff_enterprises));
        } else if (reason == NetworkException.NetExcep.cross_storage_copy_move_is_forbidden) {
            showErrorDialog(getString(R.string.exception_cross_storage_copy_move_is_forbidden));
        } else if (reason == NetworkException.NetExcep.move_not_allowed_between_two_enterprises) {
            showErrorDialog(getString(R.string.exception_move_not_allowed_between_two_enterprises));
        } else {
            handleNetworkError(e);
        }
    }

    @Override
    protected void setupWindowListener() {
        // Opens directly at the space of the first item that has a full_space, turning loading off
        // first. If no item has one, the base class decides the start location.
        SpaceLocation l = null;
        for (BaseItem item : items) {
            if (item.full_space != null) {
                l = new SpaceLocation(item.full_space);
                break;
            }
        }
        if (l != null) {
            setLoading(false);
            navigateTo(l);
        } else {
            super.setupWindowListener();
        }
    }

    @Override
    public String getClassName() {
        // Class.toString gives the class name prefixed with "class ", and the result is used as
        // the logging tag in inflateContent.
        return CopyMoveActivity.class.toString();
    }

    @Override
    public boolean isSelectionEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // items and eventProcessor are assigned before super.onCreate, so they are already set if
        // the base class's onCreate reaches the overridden hooks that read them. The ItemLists
        // extra must hold an ArrayList of BaseItem, and a missing extra leaves items null.
        items = (ArrayList<BaseItem>) getIntent().getSerializableExtra("ItemLists");
        eventProcessor = new ItemCopyMoveEventProcessor(this, this);
        super.onCreate(savedInstanceState);
    }

}
