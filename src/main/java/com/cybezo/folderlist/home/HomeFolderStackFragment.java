/*
 * Acts as the root fragment stack for folder pages. It maps action strings to page classes in its
 * stack manager and opens the folder main page on a fresh creation. After a refresh load it shows
 * a go-to guide anchored on the action bar title. The stack's pages share its action bar.
 */
package com.cybezo.folderlist.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.FragmentRedirector;
import com.cybezo.common.UserGuide;
import com.cybezo.department.space.DepartmentSpaceFragment;
import com.cybezo.folderlist.folderpage.CollabExternalFolderFragment;
import com.cybezo.folderlist.folderpage.CollaberFolderFragment;
import com.cybezo.folderlist.folderpage.PersonalFolderFragment;
import com.cybezo.folderlist.folderpage.folderdetail.FolderDetailFragment;
import com.cybezo.framework.fragmentstack.BaseStackFragment;
import com.cybezo.framework.fragmentstack.FragmentStackManager;

public class HomeFolderStackFragment extends BaseStackFragment {

    private void showUserGuide(View view) {
        UserGuide.showGotoGuide(getContext(), view);
    }


    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = super.createPageView(inflater, savedInstanceState);
        FragmentStackManager stackManager = getStackManager();
        // Actions are registered each time the page view is created, including after restore,
        // before any page is opened.
        stackManager.registerAction("action_department_space", DepartmentSpaceFragment.class);
        stackManager.registerAction("action_folder_detail", FolderDetailFragment.class);
        stackManager.registerAction("action_collaboration_space", CollaberFolderFragment.class);
        stackManager.registerAction("action_external_collaboration_space", CollabExternalFolderFragment.class);
        stackManager.registerAction("action_personal_space", PersonalFolderFragment.class);
        // The main page is opened only on a fresh creation; on restore it is not opened again
        // here.
        if (savedInstanceState == null) {
            FragmentRedirector.openFolderMainPage(stackManager, false);
        }
        return rootView;
    }

    @Override
    protected String getPageName() {
        return HomeFolderStackFragment.class.getSimpleName();
    }

    @Override
    public void onLoad(boolean isRefresh, Bundle arg) {
        super.onLoad(isRefresh, arg);
        if (isRefresh) {
            // Runs 300 ms later and rechecks that the fragment is still added and that a title
            // view exists, since either may have changed by then.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && getActionLayoutManager() != null && getActionLayoutManager().getTitleView() != null)
                        showUserGuide(getActionLayoutManager().getTitleView());
                }
            }, 300);
        }
    }

    /**
     * The stack's pages share this fragment's action bar (title, go-to arrow, actions).
     */
    @Override
    public boolean isActionBarMode() {
        return true;
    }

    /**
     * Always true for this stack.
     */
    public boolean isRootStack() {
        return true;
    }

}
