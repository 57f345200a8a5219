/*
 * Static helpers that open app screens by building a FragmentIntent and handing it to a
 * FragmentStackContext (or, for the folder-select helper, a BaseFragment). The target is named
 * either by a fragment class or by an action string. Arguments travel in a Bundle under fixed
 * keys: "ItemInfo" for a FolderItem, "department", "external_coactor" and
 * "folder_detail_default_type". Every helper except openWorkbench sets mode(1) on its intent.
 * openSpaceLocation dispatches a SpaceLocation to the matching space helper. Both folder-detail
 * and share-folder helpers go through navigateDelayed with a zero delay instead of navigate.
 */
package com.cybezo;

import android.os.Bundle;
import android.text.TextUtils;

import com.cybezo.contacts.addcontact.colleague.AllColleagueSelectListFragment;
import com.cybezo.contacts.addcontact.colleague.AllColleagueSelectRootListFragment;
import com.cybezo.department.organization.DepartmentMemberListFragment;
import com.cybezo.folderlist.browser.ShareFolderFragment;
import com.cybezo.folderlist.home.FolderMainPage;
import com.cybezo.folderlist.offline.OfflineFileListFragmentV2;
import com.cybezo.folderlist.trash.TrashTabFragment;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.folderselect.page.FolderSelectDepartmentSpaceListFragment;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.fragmentstack.FragmentIntent;
import com.cybezo.framework.fragmentstack.FragmentStackContext;
import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.ExternalCoactor;
import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.FolderItem;
import com.cybezo.workbench.WorkbenchMainFragment;

public class FragmentRedirector {

    /**
     * 工作台
     */
    public static void openWorkbench(FragmentStackContext context) {
        context.navigate(new FragmentIntent(WorkbenchMainFragment.class));
    }

    /**
     * 跳转至
     */
    public static void openSpaceLocation(FragmentStackContext context, SpaceLocation spaceLocation, Bundle bundle) {
        // The checks run in this order, so a location inside a folder opens folder detail whatever
        // space it belongs to, and a location matching none of them navigates nowhere. Personal,
        // collaboration and external spaces open without animation, while department space opens
        // animated.
        if (spaceLocation.isInFolder()) {
            openFolderDetail(context, spaceLocation.folderItem, bundle);
        } else if (spaceLocation.isPersionalSpace()) {
            openPersonalSpace(context, false, bundle);
        } else if (spaceLocation.isDepartmentSpace()) {
            openDepartmentSpace(context, spaceLocation.getDepartment());
        } else if (spaceLocation.isCollabSpace()) {
            openCollaborationSpace(context, false);
        } else if (spaceLocation.isExternalSpace()) {
            // When both an enterprise and a user are set, only the enterprise is copied. When
            // neither is set, an empty coactor is passed on.
            DataTypes.ExternalCoactor externalCoactor = new DataTypes.ExternalCoactor();
            SpaceType spaceType = spaceLocation.spaceType;
            if (spaceType.enterprise != null) {
                externalCoactor.enterprise = spaceType.enterprise;
            } else if (spaceType.user != null) {
                externalCoactor.user = spaceType.user;
            }
            openExternalCoactorSpace(context, externalCoactor, bundle, false);
        }
    }

    /**
     * 外部协作者空间
     */
    public static void openExternalCoactorSpace(FragmentStackContext context, DataTypes.ExternalCoactor externalCoactor, Bundle bundle, boolean animation) {
        // A caller's bundle is reused and gets the coactor added to it, so entries the caller put
        // in are carried along to the screen.
        if (bundle == null) bundle = new Bundle();
        bundle.putSerializable("external_coactor", externalCoactor);
        FragmentIntent fragmentIntent = new FragmentIntent("action_external_collaboration_space")
                .bundle(bundle).mode(1);
        // Animation stays on unless noAnimation is called, the same pattern every helper with an
        // animation flag follows.
        if (!animation) {
            fragmentIntent.noAnimation();
        }
        context.navigate(fragmentIntent);
    }

    /**
     * 部门空间
     */
    public static void openDepartmentSpace(FragmentStackContext context, Department department) {
        // Always animated; openDepartmentSpaceAnimated is the variant that can turn animation off.
        openDepartmentSpaceAnimated(context, department, true);
    }

    /**
     * 部门空间
     */
    public static void openDepartmentSpaceAnimated(FragmentStackContext context, Department department, boolean animation) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("department", department);
        FragmentIntent fragmentIntent = new FragmentIntent("action_department_space")
                .bundle(bundle)
                .mode(1);
        if (!animation) {
            fragmentIntent.noAnimation();
        }
        context.navigate(fragmentIntent);
    }

    /**
     * 分享文件夹
     */
    public static void openShareFolder(final FragmentStackContext context, FolderItem folderItem) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", folderItem);
        // Unlike openFolderDetailWithType, this always builds a new bundle and takes no animation
        // flag.
        context.navigateDelayed(new FragmentIntent(ShareFolderFragment.class)
                .bundle(bundle).mode(1), 0L);
    }

    /**
     * 文件夹详情
     */
    public static void openFolderDetail(final FragmentStackContext context, FolderItem folderItem, Bundle bundle) {
        // Passing an empty type means no "folder_detail_default_type" entry is written, because
        // the isEmpty check below skips it.
        openFolderDetailWithType(context, folderItem, "", bundle, true);
    }


    /**
     * Shared entry for the folder-detail screen: it reuses the caller's bundle or a new one,
     * stores the folder under "ItemInfo", and adds defaultType only when it is neither null nor
     * empty.
     */
    public static void openFolderDetailWithType(final FragmentStackContext context, FolderItem folderItem, String defaultType, Bundle bundle, boolean animated) {
        if (bundle == null) bundle = new Bundle();
        bundle.putSerializable("ItemInfo", folderItem);
        if (!TextUtils.isEmpty(defaultType)) {
            bundle.putString("folder_detail_default_type", defaultType);
        }
        FragmentIntent fragmentIntent = new FragmentIntent("action_folder_detail").bundle(bundle).mode(1);
        if (!animated) {
            fragmentIntent.noAnimation();
        }
        context.navigateDelayed(fragmentIntent, 0L);
    }

    /**
     * 文件列表
     */
    public static void openFolderMainPage(FragmentStackContext context, boolean animation) {
        FragmentIntent fragmentIntent = new FragmentIntent(FolderMainPage.class).mode(1);
        if (!animation) {
            fragmentIntent.noAnimation();
        }
        context.navigate(fragmentIntent);
    }

    /**
     * 个人空间
     */
    public static void openPersonalSpace(FragmentStackContext context, boolean animation, Bundle bundle) {
        FragmentIntent fragmentIntent = new FragmentIntent("action_personal_space").mode(1);
        if (!animation) {
            fragmentIntent.noAnimation();
        }
        // When no bundle is given, none is attached, unlike openExternalCoactorSpace and
        // openFolderDetailWithType, which create one.
        if (bundle != null) {
            fragmentIntent.bundle(bundle);
        }
        context.navigate(fragmentIntent);
    }

    /**
     * 同事选择
     */
    public static void openColleagueSelectRoot(FragmentStackContext context) {
        Bundle bundle = new Bundle();
        // An empty bundle is attached, so the screen receives a bundle with no arguments.
        context.navigate(new FragmentIntent(AllColleagueSelectRootListFragment.class).bundle(bundle)
                .mode(1));
    }

    /**
     * 同部门员员
     */
    public static void openDepartmentMembers(FragmentStackContext context, Department department) {
        Bundle bundle = new Bundle();
        // With a null department the bundle simply lacks the "department" key.
        // openColleagueSelectList and openDepartmentFolderSelect store the department without this
        // check.
        if (department != null) {
            bundle.putSerializable("department", department);
        }
        context.navigate(new FragmentIntent(DepartmentMemberListFragment.class).
                bundle(bundle).mode(1));
    }

    /**
     * Opens the same action as openFolderDetailWithType but with a new bundle and no default type.
     * It navigates immediately rather than through navigateDelayed, and is always animated.
     */
    public static void openFolderItemDetail(FragmentStackContext context, FolderItem folderItem) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", folderItem);
        context.navigate(new FragmentIntent("action_folder_detail").bundle(bundle).mode(1));
    }

    /**
     * 离线文件界面
     */
    public static void openOfflineFiles(FragmentStackContext context, boolean animation) {
        FragmentIntent fragmentIntent = new FragmentIntent(OfflineFileListFragmentV2.class).mode(1);
        if (!animation) {
            fragmentIntent.noAnimation();
        }
        context.navigate(fragmentIntent);
    }

    /**
     * 部门同事
     */
    public static void openColleagueSelectList(FragmentStackContext context, Department department) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("department", department);
        context.navigate(new FragmentIntent(AllColleagueSelectListFragment.class).bundle(bundle)
                .mode(1));
    }

    /**
     * 回收站
     */
    public static void openTrash(FragmentStackContext context, boolean animation) {
        FragmentIntent fragmentIntent = new FragmentIntent(TrashTabFragment.class).mode(1);
        if (!animation) {
            fragmentIntent.noAnimation();
        }
        context.navigate(fragmentIntent);
    }

    /**
     * 协作空间
     */
    public static void openCollaborationSpace(FragmentStackContext context, boolean animation) {
        FragmentIntent fragmentIntent = new FragmentIntent("action_collaboration_space").mode(1);
        if (!animation) {
            fragmentIntent.noAnimation();
        }
        context.navigate(fragmentIntent);
    }

    /**
     * select folder location in department space.
     */
    public static void openDepartmentFolderSelect(BaseFragment context, Department department) {
        // Navigation here goes through the BaseFragment passed in rather than a
        // FragmentStackContext.
        Bundle bundle = new Bundle();
        bundle.putSerializable("department", department);
        context.navigate(new FragmentIntent(FolderSelectDepartmentSpaceListFragment.class).bundle(bundle).mode(1));
    }
}
