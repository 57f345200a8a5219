/*
 * Hosts a stack of folder pages and opens the first one from a SpaceLocation passed in its
 * arguments. createArguments packs the location and three options into a Bundle, and onCreate
 * unpacks them into fields. Later, createPageView registers the page classes the stack can open
 * and then picks a starting page: a specific folder, or a whole space chosen by the space type's
 * name. The containGoTo option also decides whether the action bar keeps its default buttons or
 * hides back, go-to and close.
 */
package com.cybezo.folderlist.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.FragmentRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.department.space.DepartmentSpaceFragment;
import com.cybezo.folderlist.folderpage.CollabExternalFolderFragment;
import com.cybezo.folderlist.folderpage.CollaberFolderFragment;
import com.cybezo.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.fragmentstack.BaseStackFragment;
import com.cybezo.framework.fragmentstack.FragmentStackManager;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;

public class FolderBrowserStackFragment extends BaseStackFragment {
    private SpaceLocation spaceLocation;
    private boolean containGoTo;
    private boolean hasAccessAlready;
    private String folderDetailDefaultType;

    /**
     * The keys written here must match the ones onCreate reads. fileActionBeenType is only used
     * when a folder opens in detail view.
     */
    public static Bundle createArguments(SpaceLocation spaceLocation, boolean containGoTo, boolean hasAccessAlready, String fileActionBeenType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("spaceLocation", spaceLocation);
        bundle.putSerializable("containGoTo", containGoTo);
        bundle.putBoolean("has_access_already", hasAccessAlready);
        bundle.putString("folder_detail_default_type", fileActionBeenType);
        return bundle;
    }

    /**
     * A folderItem takes priority over spaceType; if both are null, no page is opened.
     */
    private void openInitialSpace() {
        FragmentStackManager stackManager = getStackManager();
        SpaceType spaceType = spaceLocation.spaceType;
        if (spaceLocation.folderItem != null) {
            // With hasAccessAlready the folder opens as a detail page using the default type;
            // otherwise it opens through the shared-folder view.
            if (hasAccessAlready) {
                FragmentRedirector.openFolderDetailWithType(stackManager, spaceLocation.folderItem, folderDetailDefaultType, null, false);
            } else {
                FragmentRedirector.openShareFolder(stackManager, spaceLocation.folderItem);
            }
            return;
        } else if (spaceType != null) {
            // The type string is compared with enum names, so any string that matches no name
            // opens nothing.
            String spaceId = spaceType.type;
            if (SpaceType.Type.department_space.name().equals(spaceId)) {
                // A department space with no department attached opens nothing.
                if (spaceType.department != null) {
                    FragmentRedirector.openDepartmentSpaceAnimated(stackManager, spaceType.department, false);
                }
            } else if (SpaceType.Type.external_space.name().equals(spaceId)) {
                DataTypes.ExternalCoactor coactor = new DataTypes.ExternalCoactor();
                // If both are set, only the enterprise is copied; if neither is set, the coactor
                // is sent with both fields empty.
                if (spaceType.enterprise != null) {
                    coactor.enterprise = spaceType.enterprise;
                } else if (spaceType.user != null) {
                    coactor.user = spaceType.user;
                }
                FragmentRedirector.openExternalCoactorSpace(stackManager, coactor, null, false);
            }
            // This is a separate if chain, but these names cannot match a department or external
            // type, so at most one page is opened.
            if (SpaceType.Type.personal_space.name().equals(spaceId)) {
                FragmentRedirector.openPersonalSpace(stackManager, false, null);
            } else if (SpaceType.Type.collab_space.name().equals(spaceId)) {
                FragmentRedirector.openCollaborationSpace(stackManager, false);
            } else if (SpaceType.Type.offline_space.name().equals(spaceId)) {
                FragmentRedirector.openOfflineFiles(stackManager, false);
            } else if (SpaceType.Type.trash_space.name().equals(spaceId)) {
                FragmentRedirector.openTrash(stackManager, false);
            }
        }
    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createPageView(inflater, savedInstanceState);
        FragmentStackManager stackManager = getStackManager();
        stackManager.registerAction("action_department_space", DepartmentSpaceFragment.class);
        stackManager.registerAction("action_folder_detail", FolderDetailFragment.class);
        stackManager.registerAction("action_collaboration_space", CollaberFolderFragment.class);
        stackManager.registerAction("action_external_collaboration_space", CollabExternalFolderFragment.class);
        stackManager.registerAction("action_personal_space", PersonalFolderFragment.class);
        // Runs after the actions are registered, so the first page is pushed onto a stack that
        // already knows the page classes.
        openInitialSpace();
        return view;
    }

    @Override
    protected ActionLayoutManager createActionLayoutManager(ViewGroup actionContainer) {
        // Without go-to, the bar is built with back, go-to and close all hidden; otherwise the
        // parent's default bar is used.
        if (!containGoTo) {
            return new ActionLayoutManager(getActivity(), actionContainer, ActionLayoutManager.Config.builder().showBack(false).showGoTo(false).showClose(false).build());
        } else {
            return super.createActionLayoutManager(actionContainer);
        }
    }

    @Override
    protected String getPageName() {
        return FolderBrowserStackFragment.class.getSimpleName();
    }

    /**
     * The stack's pages share this fragment's action bar.
     */
    @Override
    public boolean isActionBarMode() {
        return true;
    }

    public boolean I_can_handle_back_event_by_myself() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        spaceLocation = (SpaceLocation) bundle.getSerializable("spaceLocation");
        containGoTo = bundle.getBoolean("containGoTo");
        hasAccessAlready = bundle.getBoolean("has_access_already");
        folderDetailDefaultType = bundle.getString("folder_detail_default_type");
    }

}
