/*
 * Builds a top-anchored, dimmed dialog whose content is a MixedRecyclerView assembled from several
 * go-to row fragments, chosen by user type, plan and compact mode. Row fragments never navigate
 * themselves: they post GoToEvent on the EventBus. The dialog registers for those events in onShow
 * and unregisters in onDismiss. On each event it dismisses itself and calls navigateTo, which
 * picks a FragmentRedirector target from the event's back flag, space type or folder. The recycler
 * created in createContentView is the state shared by onShow and onDismiss.
 */
package com.cybezo.folderlist.foldergoto;

import adapterdelegates.ListDividerItemDecoration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.FragmentRedirector;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.folderlist.home.HomeDividerFragment;
import com.cybezo.folderlist.home.HomeTitleFragment;
import com.cybezo.framework.fragmentstack.FragmentStackContext;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.widget.mixedlist.MixedRecyclerView;
import com.cybezo.widget.optiondialog.OptionDialog;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 移动页面导航
 */

@SuppressLint("ViewConstructor")
public class GoToPageOptionDialog extends OptionDialog {
    private MixedRecyclerView recyclerView;

    private boolean compactMode;//界面大大小开关
    private FragmentManager fragmentManager;
    /**
     * The 48 is only a field default, since the constructor always overwrites it with the caller's
     * value.
     */
    int topMargin = 48;
    ArrayList<Serializable> paths;

    public GoToPageOptionDialog(Context context, FragmentManager fragmentManager, int topMargin,
                                ArrayList<Serializable> paths, boolean compactMode) {
        super(context);
        this.fragmentManager = fragmentManager;
        this.topMargin = topMargin;
        this.paths = paths;
        this.compactMode = compactMode;
        // The same topMargin is used as the dialog's top margin, so the panel slides in below
        // whatever occupies that space.
        this.setCancelable(true).setAnimations(R.anim.slide_top_in, R.anim.slide_top_out).setGravity(Gravity.TOP).setFullWidth(true).setMargins(0,
                topMargin, 0, 0).setBackgroundDim(true, DEFAULT_DIM);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup root) {
        Context context = inflater.getContext();
        recyclerView = new MixedRecyclerView(context);
        recyclerView.setBackgroundResource(R.color.page_background_default);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(context));
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //当前路径
        if (!compactMode && paths != null && !paths.isEmpty()) {
            recyclerView.addItem(GoToPathDataFragment.class, "tag_goto_path", GoToPathDataFragment.createArguments(this.paths));
        }


        // The user info read here decides every branch below, so rows differ between personal and
        // company accounts.
        UserInfo userInfo = SettingProvider.getContact(getContext());

        if (userInfo.isPersonal_user()) {
            recyclerView.addItem(HomeTitleFragment.class, "tag_goto_title_all_file", HomeTitleFragment.createArguments(getContext().getString(R.string.menu_all_folder), null));
        } else {
            recyclerView.addItem(HomeTitleFragment.class, "tag_goto_title_my_company_file", HomeTitleFragment.createArguments(getContext().getString(R.string.menu_drop_my_company_files), null));

            // A plan id of exactly 2 gets the flat department list; any other plan id gets the
            // tree version.
            if (userInfo.getPlan_id() == 2) {
                recyclerView.addItem(GoToDepartmentDataFragment.class, "tag_goto_group_company_folder");
            } else {
                recyclerView.addItem(GoToDepartmentTreeDataFragment.class, "tag_goto_enterprise_company_folder");
            }
        }

        // The personal and collaboration row is added for every account type.
        recyclerView.addItem(GoToPersonAndCollabDataFragment.class, "tag_goto_personal_and_collaboration");

        if (!userInfo.isPersonal_user()) {
            recyclerView.addItem(HomeDividerFragment.class, "tag_goto_divider_1");
            // Unlike the other title rows, this one is passed GoToExternalDataFragment.class as an
            // extra argument, tying it to the external row added next.
            recyclerView.addItem(HomeTitleFragment.class, "tag_goto_title_external",
                    HomeTitleFragment.createArguments(getContext().getString(R.string.external_collab_files), null),
                    GoToExternalDataFragment.class);
        }

        recyclerView.addItem(GoToExternalDataFragment.class, "tag_goto_external");
        // Personal users get null as the last argument, while company users get the external
        // class, matching whether the external title above was added.
        recyclerView.addItem(HomeDividerFragment.class, "tag_goto_divider_2",
                null, userInfo.isPersonal_user() ? null : GoToExternalDataFragment.class);

        // Compact mode leaves out the downloaded files and trash entries together with their
        // divider.
        if (!compactMode) {
            recyclerView.addItem(GoToOtherItemDataFragment.class, "tag_goto_other_items");
            recyclerView.addItem(HomeDividerFragment.class, "tag_goto_divider_3");
        }

        // setup is called only after every addItem, so all rows are registered before the
        // fragments are attached through the fragment manager.
        recyclerView.setup(fragmentManager);
        return recyclerView;
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Registration here is paired with unregister in onDismiss; registering twice without a
        // dismiss in between would make EventBus throw.
        EventBus.getDefault().register(this);
        recyclerView.startLoading();
        AnalysisManager.trackEvent(getContext(), EventType.GotoPage_Goto);
    }

    /**
     * Priority is isBack, then type, then item. For example, an event carrying both a SpaceType
     * and a folder opens only the space.
     */
    protected void navigateTo(FragmentStackContext fragmentStackContext, boolean isBack, SpaceType type,
                              FolderItem item) {
        Context context = getContext();
        if (isBack) {
            FragmentRedirector.openFolderMainPage(fragmentStackContext, false);
            AnalysisManager.trackEvent(context, EventType.GotoPage_BackHome);
        } else if (type != null) {
            String tag = type.type;
            // A department space with a null department matches none of the branches and opens
            // nothing.
            if (SpaceType.Type.department_space.name().equals(tag) && type.department != null) {
                FragmentRedirector.openDepartmentSpaceAnimated(fragmentStackContext,
                        type.department, false);
            } else if (SpaceType.Type.external_space.name().equals(tag)) {
                // Enterprise wins over user when both are set; if neither is set, an empty coactor
                // is still passed to the redirector.
                DataTypes.ExternalCoactor external = new DataTypes.ExternalCoactor();
                if (type.enterprise != null) {
                    external.enterprise = type.enterprise;
                } else if (type.user != null) {
                    external.user = type.user;
                }
                FragmentRedirector.openExternalCoactorSpace(fragmentStackContext, external, null, false);
            }
            // This is a second, separate chain. Department and external tags match none of its
            // names, so at most one page is opened per call.
            if (SpaceType.Type.personal_space.name().equals(tag)) {
                FragmentRedirector.openPersonalSpace(fragmentStackContext, false, null);
            } else if (SpaceType.Type.collab_space.name().equals(tag)) {
                FragmentRedirector.openCollaborationSpace(fragmentStackContext, false);
            } else if (SpaceType.Type.offline_space.name().equals(tag)) {
                FragmentRedirector.openOfflineFiles(fragmentStackContext, false);
                AnalysisManager.trackEvent(context, EventType.GotoPage_Offline);
            } else if (SpaceType.Type.trash_space.name().equals(tag)) {
                FragmentRedirector.openTrash(fragmentStackContext, false);
                AnalysisManager.trackEvent(context, EventType.GotoPage_Trash);
            }
        } else if (item != null) {
            // Folder targets, such as breadcrumb folders converted to FolderItem, open through the
            // detail page with an empty string and a null argument.
            FragmentRedirector.openFolderDetailWithType(fragmentStackContext, item, "", null, false);
        }

    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        EventBus.getDefault().unregister(this);
        // The recycler is null if the content view was never created, so the guard avoids a crash
        // when dismissing early.
        if (recyclerView != null) {
            recyclerView.removeFragments();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoToEvent event) {
        // Dismissing first unregisters this dialog and removes the row fragments before the new
        // page is pushed.
        dismiss();
        navigateTo(event.getSource(), event.isPopBack(), event.getSpaceType(), event.getFolder());

    }


}
