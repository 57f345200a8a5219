/*
 * Builds the folder home screen as one mixed list whose sections are child fragments, added in a
 * fixed order that depends on whether the stored user is personal. A refresh load reads the stored
 * user info. If the info is absent, the page shows its loading state and keeps checking until the
 * info appears, then fills the list. Pull-to-refresh restarts the list's loading, and the list's
 * load callback stops the spinner. Between attach and detach the page receives event bus events,
 * and it sets an action bar title that opens a go-to dropdown.
 */
package com.cybezo.folderlist.home;

import adapterdelegates.ListDividerItemDecoration;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.DropdownMenuMaker;
import com.cybezo.folderlist.recentlist.HomeRecentUseFragment;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.user.UserInfo;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.mixedlist.MixedListLoadListener;
import com.cybezo.widget.mixedlist.MixedRecyclerView;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.widget.view.PageContainer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderMainPage extends BaseFragment {
    @ViewBind(viewId = R.id.list)
    MixedRecyclerView list;
    @ViewBind(viewId = R.id.page_content)
    private PageContainer pageContainer;
    @ViewBind(viewId = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;


    /**
     * Sections appear in the order of these addItem calls. setup with the child fragment manager,
     * then startLoading, run only after every section is added. The page loading indicator is
     * turned off and the refresh layout shown first, which ends the waiting state set by
     * waitForUserInfo.
     */
    private void loadFolderList(UserInfo userInfo) {
        pageContainer.setIsLoading(false);
        refreshLayout.setVisibility(View.VISIBLE);
        list.addItem(HomeSearchFragment.class, "tag_search");
        list.addItem(HomeUploadFragment.class, "tag_upload");
        list.addItem(HomeDividerFragment.class, "tag_divider_1");
        list.addItem(HomeRecentUseFragment.class, "tag_recent_use");
        list.addItem(HomeDividerFragment.class, "tag_divider_2");
        // Personal users get a single all-folders title. Other users get a company-files title
        // followed by the department data section.
        if (userInfo.isPersonal_user()) {
            list.addItem(HomeTitleFragment.class, "tag_title_all_file", HomeTitleFragment.createArguments(getString(R.string.menu_all_folder), null));
        } else {
            list.addItem(HomeTitleFragment.class, "tag_title_my_company_file", HomeTitleFragment.createArguments(getString(R.string.menu_drop_my_company_files), null));
            list.addItem(FolderMainDepartmentDataFragment.class, "tag_my_company_folder");
        }
        // The personal-and-collaboration section is added for both kinds of user.
        list.addItem(HomePersonalAndCollabFragment.class, "tag_title_personal_and_collaboration");
        // The external title and its preceding divider exist only for non-personal users. The
        // title passes HomeExternalFragment.class as a last argument, as the divider at 63 does
        // for non-personal users.
        if (!userInfo.isPersonal_user()) {
            list.addItem(HomeDividerFragment.class, "tag_divider_3");
            list.addItem(HomeTitleFragment.class, "tag_title_external", HomeTitleFragment.createArguments(getString(R.string.external_collab_files), null), HomeExternalFragment.class);
        }
        // The external section itself is added for both kinds of user, even when its title is not.
        list.addItem(HomeExternalFragment.class, "tag_external");
        list.addItem(HomeDividerFragment.class, "tag_divider_4", null, userInfo.isPersonal_user() ? null : HomeExternalFragment.class);
        list.addItem(HomeOtherItemFragment.class, "tag_other_items");
        list.addItem(HomeDividerFragment.class, "tag_divider_5");
        list.setup(getChildFragmentManager());
        list.startLoading();
    }

    // Polls every 300 ms until the user info is available
    private void waitForUserInfo() {
        // Shows the loading state while no user info is stored; loadFolderList clears it once info
        // arrives.
        pageContainer.setIsLoading(true);
        refreshLayout.setVisibility(View.VISIBLE);
        // The first check runs after 300 ms. On null the same runnable reposts itself, so there is
        // no retry limit.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = SettingProvider.getContact(getContext());
                if (userInfo == null) {
                    postDelayed(this, 300);
                } else {
                    loadFolderList(userInfo);
                }
            }
        }, 300);
    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.folder_home_page_new, null);
        // Fills the @ViewBind fields from the inflated view, so it has to run before refreshLayout
        // and list are used below.
        ViewBinder.injectViews(this, view);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                list.startLoading();
            }
        });
        list.addItemDecoration(new ListDividerItemDecoration(getContext()));
        // onLoadComplete stops the spinner whatever isLoaded is, so a failed load also ends the
        // refresh.
        list.setMixedListLoadListener(new MixedListLoadListener() {
            @Override
            public void onLoadComplete(boolean isLoaded) {
                refreshLayout.setRefreshing(false);
            }
        });
        return view;
    }


    @Override
    protected String getPageName() {
        return FolderMainPage.class.getSimpleName();
    }

    /**
     * With a null layout manager nothing is set. The title click turns the arrow up and opens the
     * go-to dialog, and the dialog's onDismiss turns it back down.
     */
    @Override
    public void onActionLayoutReady(final ActionLayoutManager layoutManager) {
        if (layoutManager != null) {
            layoutManager.setParams(ActionLayoutManager.Params.builder()
                    .setTitle(getString(R.string.File))
                    .setTitleIcon(R.drawable.vector_arrow_down)
                    .setTitleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layoutManager.updateTitleIcon(R.drawable.vector_arrow_up);
                            // Tracks the click before the dialog is shown.
                            AnalysisManager.trackEvent(getContext(), EventType.Click_FolderMain_OpenGoto);
                            DropdownMenuMaker.getInstance().showGoToPageDialog(
                                    activity,
                                    getFragmentManager(),
                                    layoutManager.getTitleView(),
                                    null,
                                    new OptionDialog.OnDialogStateChangeListener() {
                                        @Override
                                        public void onShow() {

                                        }

                                        @Override
                                        public void onDismiss() {
                                            layoutManager.updateTitleIcon(R.drawable.vector_arrow_down);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    })
                    .setBackVisible(false)
                    .searchVisible(false)
                    .build());
        }
    }

    /**
     * Only a refresh load builds the list; other loads run just the base class behaviour.
     */
    @Override
    public void onLoad(boolean isRefresh, Bundle arg) {
        super.onLoad(isRefresh, arg);
        if (isRefresh) {
            // If user info is already stored, the list is built at once with no 300 ms delay.
            UserInfo userInfo = SettingProvider.getContact(getContext());
            if (userInfo == null) {
                waitForUserInfo();
            } else {
                loadFolderList(userInfo);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration here is paired with unregistration in onDetach, so events arrive only while
        // the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Only the "type_more_recent" type is handled; other types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeEvent event) {
        if ("type_more_recent".equals(event.getType())) {
            CybezoRedirector.openRecentUse(getContext());
        }
    }
}
