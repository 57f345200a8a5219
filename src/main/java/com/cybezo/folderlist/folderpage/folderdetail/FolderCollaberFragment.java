/*
 * Shows the collaborators of one folder as a swipe-refreshable list inside a tab page, fetched
 * from the folder collaboration API for the folder passed in the arguments. onCreate reads the
 * folder, createPageView wires the list, adapter and click handlers, and onLoad starts the first
 * fetch once the page is visible. The fetched FolderCollaber is shared state read by the list, the
 * click handlers, the plus-menu handler and the tab title; until it arrives, a menu entry is held
 * in pendingMenuItem. Results coming back from other screens trigger a reload, and denied or
 * missing-resource failures end in a dialog that leaves the page.
 */
package com.cybezo.folderlist.folderpage.folderdetail;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.common.Blankpage;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.bottomsliding.listener.MenuItemOperateInterface;
import com.cybezo.folderlist.adapters.FolderCollaberAdapter;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.tab.TabLayoutManager;
import com.cybezo.framework.tab.TabPageInterface;
import com.cybezo.model.Collaber;
import com.cybezo.model.FolderCollaber;
import com.cybezo.model.item.FolderItem;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.FileFolderApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.orm.service.FileFolderService;
import com.cybezo.pousheng.R;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

public class FolderCollaberFragment extends BaseFragment
        implements MenuItemOperateInterface, TabPageInterface {

    /**
     * Read from the "ItemInfo" argument in onCreate; its id keys every collaborator request made
     * here.
     */
    FolderItem folderItem;
    /**
     * Null until the first successful fetch. onItemOperate treats null as "not loaded yet", and a
     * successful fetch with no body stores an empty instance instead, so the waiting ends either
     * way.
     */
    FolderCollaber folderCollaber;
    /**
     * A plus-menu entry handed over before the first load ended; acted on once it has.
     */
    private MenuItemBeen pendingMenuItem;
    private FolderCollaberAdapter adapter;
    @ViewBind(viewId = R.id.refresh_layout)
    private CustomRefreshLayout refreshLayout;
    @ViewBind(viewId = R.id.list)
    private RecyclerView recyclerView;
    @ViewBind(viewId = R.id.page_content)
    private PageContainer pageContainer;

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        // The @ViewBind fields are filled from this view here, so this must run before any of them
        // is used below.
        ViewBinder.injectViews(this, view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reload passes no follow-up action, so a denial during it goes
                // straight to handleException.
                loadCollaber(null);
            }
        });
        adapter = new FolderCollaberAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        adapter.setCollaberClickListener(new ItemClickListener<Collaber>() {
            @Override
            public void onItemClick(View v, final Collaber collaber, int pos) {
                // The last argument tells the detail page whether this collaborator is outside the
                // folder owner's enterprise.
                CybezoRedirector.openCollaberDetail(FolderCollaberFragment.this, collaber, folderCollaber.getCurrentUserCollaber(activity), folderItem, !folderCollaber.isInsideContact(collaber));
            }
        });
        adapter.setSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search page gets the folder plus the current user's own collaborator entry,
                // which it passes on to detail pages.
                CybezoRedirector.openFolderCollaberSearch(activity, folderItem, folderCollaber.getCurrentUserCollaber(getContext()));
            }
        });
        // The container shows this blank page whenever the observed adapter reports no data.
        pageContainer.setEmptyPage(Blankpage.createBlankPageWithText(getActivity(), getString(R.string.empty_collaber)));
        pageContainer.observeAdapter(adapter);
        return view;
    }

    @Override
    protected String getPageName() {
        // Uses the full class string, e.g. "class com.cybezo...FolderCollaberFragment", as the page
        // name.
        return FolderCollaberFragment.class.toString();
    }


    /**
     * Passes this page's selection flag to TabLayoutManager; the load callback calls it with false
     * and a returning activity result with true.
     */
    public void updateTab(boolean flag) {
        TabLayoutManager.setFragmentSelected(this, flag);
    }

    @Override
    public void onLoad(boolean visible, Bundle bundle) {
        super.onLoad(visible, bundle);
        if (visible) {
            // The loading state is shown and the list hidden until the first response;
            // showCollaberList undoes all three.
            pageContainer.setIsLoading(true);
            pageContainer.setIsEmpty(false);
            recyclerView.setVisibility(View.GONE);
            loadCollaber((Runnable) null);
        }
    }

    /**
     * Fetches the folder's collaborators with no keyword filter. The runnable is used only on
     * failure: if the server answers collab_operation_denied, a runnable was given and this tab is
     * selected, the runnable runs on the UI thread instead of the permission dialog. Every other
     * failure goes to handleException.
     */
    private void loadCollaber(final Runnable runnable) {
        NetEngine.get().withParams(FileFolderApi.getCollabInfoOnItem(folderItem.id, null)).request(FolderCollaber.class)
                .request(new NetCallBack<FolderCollaber>() {
                    @Override
                    public void onSuccess(final FolderCollaber result) {
                        // A null body becomes an empty FolderCollaber, so folderCollaber is
                        // non-null after any success and a queued menu entry can run.
                        if (result != null)
                            folderCollaber = result;
                        else
                            folderCollaber = new FolderCollaber();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCollaberList();
                                // A menu entry that arrived before this load is replayed now that
                                // folderCollaber is set, then cleared so it runs only once.
                                if (pendingMenuItem != null) {
                                    onItemOperate(pendingMenuItem, null, folderItem);
                                    pendingMenuItem = null;
                                }
                                // Refreshing the tab makes getPageTitle pick up the new
                                // collaborator count.
                                updateTab(false);
                            }
                        });
                    }

                    @Override
                    public void onFailure(NetworkException e) {
                        // Example: request code 41 returns OK and the reload is then denied while
                        // this tab is shown; the back action runs and the page is left with no
                        // dialog.
                        if (runnable != null && e.getExceptionType() == NetworkException.NetExcep.collab_operation_denied && TabLayoutManager.isTabSelected(FolderCollaberFragment.this)) {
                            FileFolderService.getInstance(getContext()).hasFolder(folderItem.id);
                            runOnUiThread(runnable);
                        } else {
                            handleException(e);
                        }
                    }
                });
    }

    final void showCollaberList() {
        // Stops any pull-to-refresh spinner and shows the list that onLoad hid.
        refreshLayout.finishRefresh();
        recyclerView.setVisibility(View.VISIBLE);
        pageContainer.setIsLoading(false);
        if (folderCollaber != null)
            adapter.setCollaber(folderCollaber);
    }

    /**
     * Entries are matched by their display text against the two invite strings. The method returns
     * true when it handles or queues an entry and false for any other loaded entry, so the caller
     * can deal with those. Before the first load, every entry is queued and true is returned.
     */
    @Override
    public boolean onItemOperate(MenuItemBeen menuItem, View menuView, Object data) {
        if (folderCollaber == null) {
            pendingMenuItem = menuItem;
        } else if (getString(R.string.insidemember).equals(menuItem.text)) {
            CybezoRedirector.openInsideCollaberInviter(this, folderItem, folderCollaber);
        } else if (getString(R.string.outside_member).equals(menuItem.text)) {
            CybezoRedirector.openOutsideCollabInviter(this, folderItem, folderCollaber);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public boolean handleException(final NetworkException e) {
        // On a page whose tab is not selected, failures are reported as unhandled and no dialog
        // appears.
        if (!TabLayoutManager.isTabSelected(this)) {
            return false;
        }
        // resource_not_found shows the access-failed dialog and collab_operation_denied shows the
        // permission dialog, each posted to the UI thread. Any other type goes to the base class.
        if (e.getExceptionType().equals(NetworkException.NetExcep.resource_not_found) && TabLayoutManager.isTabSelected(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAccessFailedDialog();
                }
            });

        } else if (e.getExceptionType() == NetworkException.NetExcep.collab_operation_denied && TabLayoutManager.isTabSelected(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPermissionDeniedDialog();
                }
            });
        } else {
            return super.handleException(e);
        }
        return true;
    }

    protected void showPermissionDeniedDialog() {
        // No dialog once the fragment is detached, because it is shown through this fragment's
        // child fragment manager.
        if (!isDetached()) {
            FileFolderService.getInstance(getContext()).hasFolder(folderItem.id);
            SimpleDialogBuilder.builder()
                    .setContent(getString(R.string.exception_action_permission_denied))
                    .setOkText(getString(R.string.ok))
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Dismissing the permission dialog leaves the page.
                            popFragment(FolderCollaberFragment.this);
                        }
                    })
                    .build()
                    .show(getChildFragmentManager(), "confirm");
        }
    }

    final void showAccessFailedDialog() {
        // The dialog is not cancelable, so its button is the only way out; the button dismisses it
        // and presses back on the hosting activity. It is attached to the activity's fragment
        // manager.
        SimpleDialogBuilder.builder()
                .setContent(getString(R.string.has_no_permission_or_has_been_deleted))
                .setOkText(getString(R.string.know))
                .setCancelable(false)
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getBaseActivity().onBackPressed();
                    }
                }).build().show(getBaseActivity().getSupportFragmentManager(), "access_failed_dialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the list as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Stays null for request codes other than 41, so a failed reload for those codes goes to
        // handleException.
        Runnable backAction = null;
        if (requestCode == 18) {
            // reload only
        } else if (requestCode == 17) {
            // reload only
        } else if (requestCode == 41) {
            // leave the page when the reload is denied
            backAction = new Runnable() {
                @Override
                public void run() {
                    getActivity().onBackPressed();
                }
            };
        }
        final Runnable finalBackAction = backAction;
        // Posted with zero delay, so the tab update and reload run after onActivityResult has
        // returned.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updateTab(true);
                loadCollaber(finalBackAction);
            }
        }, 0);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the "ItemInfo" argument, holding the folder, to be present.
        folderItem = (FolderItem) getArguments().getSerializable("ItemInfo");
    }

    @Override
    public CharSequence getPageTitle() {
        // Example: with three entries in collab_users_info the title is the collaber_title text
        // followed by " 3". With an empty list, or before loading, it is the bare text.
        if (folderCollaber != null && folderCollaber.collab_users_info != null && !folderCollaber.collab_users_info.isEmpty()) {
            return getString(R.string.collaber_title) + " " + folderCollaber.collab_users_info.size();
        } else {
            return getString(R.string.collaber_title);
        }
    }

}
