/*
 * Hosts a stack of folder-select page fragments and keeps the action bar and the subclass's
 * permissions in step with the top page. onCreate builds the action bar, the page container and
 * the fragment stack, and registers the page actions. It then lets the subclass inflate its
 * operator area and opens a start page: the personal space for personal users, otherwise the root
 * department loaded asynchronously, with the personal space as the fallback. After each
 * navigation, pop or page removal, syncCurrentPage reads the top page's location and permissions,
 * hands them to updateLocationPermissions and rebuilds the action bar. The loading state set in
 * onCreate stays on until a start page has been opened.
 */
package com.cybezo.folderselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybezo.FragmentRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.anim.DropdownMenuMaker;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.contacts.business.ContactOperatorHelper;
import com.cybezo.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.folderselect.folder.FolderSelectActivity;
import com.cybezo.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.folderselect.page.FolderSelectCollabFragment;
import com.cybezo.folderselect.page.FolderSelectDepartmentSpaceListFragment;
import com.cybezo.folderselect.page.FolderSelectExternalCollabFragment;
import com.cybezo.folderselect.page.FolderSelectFragment;
import com.cybezo.folderselect.page.FolderSelectPersonalFragment;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.fragmentstack.FragmentStackManageInterface;
import com.cybezo.framework.fragmentstack.FragmentStackManager;
import com.cybezo.framework.fragmentstack.OnPageChangeActionBarProcesser;
import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.network.NetworkException;
import com.cybezo.pousheng.R;
import com.cybezo.upload.FileUploadPresenter;
import com.cybezo.utils.SettingProvider;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class BaseFolderSelectActivity extends BaseActivity implements ItemSelecterManagerInterface, FragmentStackManageInterface {
    /**
     * Created in onCreate and null before that, which syncCurrentPage and onBackPressed check for.
     */
    FragmentStackManager fragmentStackManager;
    /**
     * Holds the fragment stack's view and shows the loading state until a start page is opened.
     */
    PageContainer pageContainer;
    private ActionLayoutManager actionLayoutManager;

    /**
     * Opens the root department as the start page. Both callbacks post their work to the UI thread
     * before touching fragments and views, and both end by syncing the page and clearing the
     * loading state.
     */
    private void pickContactDepartment() {
        ContactOperatorHelper.loadRootDepartment(BaseFolderSelectActivity.this, new ContactOperatorHelper.OperatorCallBack<Department>() {
            @Override
            public void onError(NetworkException e) {
                // On a network error the personal space is opened instead, so the screen does not
                // stay in the loading state.
                BaseFolderSelectActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        navigateTo(new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)));
                        syncCurrentPage();
                        pageContainer.setIsLoading(false);
                    }
                });
            }

            @Override
            public boolean isAttached() {
                return true;
            }

            @Override
            public boolean onResult(final Department department) {
                BaseFolderSelectActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // without a department fall back to the personal space
                        if (department == null) {
                            navigateTo(new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)));
                        } else {
                            SpaceLocation location = new SpaceLocation(department);
                            navigateTo(location);
                        }
                        syncCurrentPage();
                        pageContainer.setIsLoading(false);
                    }
                });
                return true;
            }

        });
    }

    /**
     * Subclasses add their own controls to the operator layout. onCreate calls it once, after the
     * stack view is in the container and before the start page is opened.
     */
    protected abstract void inflateContent(ViewGroup operator_layout);

    /**
     * Opens the location as a new page on this activity's fragment stack. Callers follow it with
     * syncCurrentPage so the action bar and permissions match the new page.
     */
    protected final void navigateTo(SpaceLocation location) {
        FragmentRedirector.openSpaceLocation(fragmentStackManager, location, null);
    }

    /**
     * syncCurrentPage calls it with the top page's location and permissions, or with three nulls
     * when the top fragment is missing or is not a folder-select page.
     */
    protected abstract void updateLocationPermissions(SpaceLocation location, SpacePermission[] spacePermissions, Permissions[] permissions);

    /**
     * Turns the title arrow up while the go-to-page menu for the given space type is open, and
     * back down on dismiss.
     */
    void showSpaceDropdown(SpaceType spaceType) {
        final ActionLayoutManager manager = getActionLayoutManager();
        manager.updateTitleIcon(R.drawable.vector_arrow_up);
        ArrayList<Serializable> list = new ArrayList<>();
        list.add(spaceType);
        // the menu opens just below the action bar
        DropdownMenuMaker.getInstance().showGoToPageDialogAlternate(this, getSupportFragmentManager(),
                manager.getHeight() + SystemHelper.dpToPx(this, 28), list, new OptionDialog.OnDialogStateChangeListener() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onDismiss() {
                        manager.updateTitleIcon(R.drawable.vector_arrow_down);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    protected void setLoading(boolean b) {
        pageContainer.setIsLoading(b);
    }

    /**
     * Rebuilds the action bar for one page. The title shows a down arrow and opens the space
     * dropdown when clicked, the right-hand cancel text finishes the activity, and the left
     * listener sets RESULT_CANCELED before finishing. It returns true even when there is no
     * manager, and syncCurrentPage passes that value on.
     */
    public boolean showSpaceActionBar(final SpaceType spaceType, String title) {
        ActionLayoutManager manager = getActionLayoutManager();
        // The manager is assigned at the start of onCreate; the check skips the rebuild if it is
        // not yet set.
        if (manager != null) {
            manager.setParams(ActionLayoutManager.Params.builder().setTitle(title)
                    .setTitleIcon(R.drawable.vector_arrow_down).setTitleClickable(true)
                    .setBackVisible(false).setRightText(getString(R.string.cancel)).setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    })
                    .setTitleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showSpaceDropdown(spaceType);
                        }
                    })
                    .setLeftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    })
                    .build());
        }
        return true;
    }

    /**
     * By default a selection is not handled and false is returned; subclasses override this.
     */
    @Override
    public boolean onItemSelected(FileItem item, SpaceLocation targetLocation) {
        return false;
    }

    /**
     * Hands the chosen location to FileUploadPresenter.returnSpaceLocation and reports true.
     */
    public boolean uploadToLocation(SpaceLocation location) {
        FileUploadPresenter.returnSpaceLocation(this, location);
        return true;
    }

    /**
     * Chooses the start page from the saved contact. Personal users go straight to the personal
     * space and the loading state ends here. Everyone else waits for the department lookup, whose
     * callback clears the loading state.
     */
    protected void setupWindowListener() {
        if (SettingProvider.getContact(getContext()).isPersonal_user()) {
            navigateTo(new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)));
            syncCurrentPage();
            pageContainer.setIsLoading(false);
        } else {
            pickContactDepartment();
        }
    }

    /**
     * Reports FolderSelectActivity's class string no matter which subclass is running.
     */
    public String getClassName() {
        return FolderSelectActivity.class.toString();
    }

    @Override
    public ActionLayoutManager getActionLayoutManager() {
        return actionLayoutManager;
    }

    /**
     * Plays the exit animation after finishing, so every close path gets it, including the action
     * bar buttons.
     */
    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    public FragmentStackManager getStackManager() {
        return fragmentStackManager;
    }

    /**
     * Expects the top fragment to be a folder-select page, since any other fragment type makes the
     * cast throw. Returns null when the stack has no top fragment.
     */
    public SpaceLocation getCurrentLocation() {
        FolderSelecterPageInterface fspi = (FolderSelecterPageInterface) getStackManager().getTopFragment();
        return fspi != null ? fspi.getSpaceLocation() : null;
    }

    /**
     * Pushes the top page's state to the subclass and the action bar. Example: a page on top with
     * a location leads to updateLocationPermissions(location, its space permissions, its
     * permissions) and then a title rebuild. A non-page fragment or an empty stack gives three
     * nulls. A page whose location is null changes nothing. Every path returns true.
     */
    public boolean syncCurrentPage() {
        if (fragmentStackManager != null) {
            BaseFragment fragment = fragmentStackManager.getTopFragment();
            if (fragment == null || !(fragment instanceof FolderSelecterPageInterface)) {
                updateLocationPermissions(null, null, null);
                return true;
            } else {
                FolderSelecterPageInterface handler = (FolderSelecterPageInterface) fragment;
                SpaceLocation location = handler.getSpaceLocation();
                if (location != null) {
                    updateLocationPermissions(location, handler.getSpacePermissions(), handler.getPermissions());
                    return showSpaceActionBar(handler.getSpaceType(), handler.getTitle());
                }
            }
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The fragment stack gets the first chance at back, popping a page. The activity closes only
     * when the stack declines or does not exist yet.
     */
    @Override
    public void onBackPressed() {
        if (fragmentStackManager == null || !fragmentStackManager.handleBack())
            super.onBackPressed();
    }

    /**
     * Order matters here. The action bar and page container must exist before setLoading and the
     * page listener use them. Page actions are registered before setupWindowListener makes the
     * first navigation, and inflateContent runs before the start page is chosen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folderselecthome);
        actionLayoutManager = new ActionLayoutManager(this, (ViewGroup) findViewById(R.id.actionbar_area));
        pageContainer = (PageContainer) findViewById(R.id.pageContentContainer);
        setLoading(true);
        fragmentStackManager = new FragmentStackManager(getBaseActivity(), getSupportFragmentManager());
        // After a page is removed or a pop finishes, the new top page is synced. While a swipe is
        // in progress, the title follows the page selected by the offset.
        fragmentStackManager.setPageChangedListener(new OnPageChangeActionBarProcesser(this, BaseFolderSelectActivity.this) {
            @Override
            public void onPageRemoved() {
                syncCurrentPage();
            }

            @Override
            public void onPageScrolled(int position, int otherPosition, int offset) {
                getActionLayoutManager().setScrollOffset(offset);
                // Both fragments are cast to the page interface, so both positions must hold
                // folder-select pages. Example: offset 30 shows the other page's title, and offset
                // 70 shows the current page's title.
                FolderSelecterPageInterface instance = (FolderSelecterPageInterface) fragmentStackManager.getFragmentAt(position);
                FolderSelecterPageInterface newInstance = (FolderSelecterPageInterface) fragmentStackManager.getFragmentAt(otherPosition);
                // below half way the action bar already shows the other page
                if (offset < 50) {
                    showSpaceActionBar(newInstance.getSpaceType(), newInstance.getTitle());
                } else {
                    showSpaceActionBar(instance.getSpaceType(), instance.getTitle());
                }
            }

            @Override
            public void onPopFinished(boolean isRightSwitch) {
                syncCurrentPage();
            }
        });
        // Each action name is tied to the page fragment class the stack creates for it.
        fragmentStackManager.registerAction("action_department_space", FolderSelectDepartmentSpaceListFragment.class);
        fragmentStackManager.registerAction("action_folder_detail", FolderSelectFragment.class);
        fragmentStackManager.registerAction("action_collaboration_space", FolderSelectCollabFragment.class);
        fragmentStackManager.registerAction("action_external_collaboration_space", FolderSelectExternalCollabFragment.class);
        fragmentStackManager.registerAction("action_personal_space", FolderSelectPersonalFragment.class);
        // Puts the stack's root view, created under the name folder_select, into the page
        // container.
        pageContainer.addView(fragmentStackManager.createView("folder_select"));
        inflateContent((FrameLayout) findViewById(R.id.operator_layout));
        setupWindowListener();
    }

    /**
     * Hands the saved bundle to the fragment stack, which onCreate has already rebuilt by this
     * point in the lifecycle.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        fragmentStackManager.restoreState(savedInstanceState);
    }

    /**
     * Stack state goes into the same bundle after the activity's own state, to be read back in
     * onRestoreInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fragmentStackManager.saveState(outState);
    }

    /**
     * Only outState receives the stack state; the persistable bundle is not written to.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle persistentState) {
        // Both overloads save the fragment stack state.
        fragmentStackManager.saveState(outState);
    }


}
