/*
 * Shows the recently used file list and routes each row action to shared item-handling helpers.
 * onCreate wires the presenters, the adapter with its row delegate and the refresh hooks, and
 * onPostCreate starts the first load. Data obtained through dataObtainer, or pushed by
 * RecentListEventPresenter, reaches onRecentListUpdated, which swaps the adapter contents on the
 * UI thread and clears the loading state. Bookmark, offline and copy/move callbacks update single
 * rows or reload the list. The screen closes itself whenever the adapter becomes empty after an
 * insert, a removal or a user-driven update.
 */
package com.cybezo.folderlist.recentlist;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.common.Blankpage;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.copymove.SimpleOnCopyMovUpdateListener;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.folderlist.adapters.RecentListNewAdapter;
import com.cybezo.folderlist.adapters.delegates.RecentUseDelegate;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.offline.IOfflineEventView;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.folderlist.recentlist.processor.IRecentListUpdatePage;
import com.cybezo.folderlist.recentlist.processor.RecentListEventPresenter;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.pousheng.R;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.util.ArrayList;
import java.util.List;

public class RecentUseActivity extends BaseActionBarActivity
        implements IItemEventUpdate, IOfflineEventView, IRecentListUpdatePage, IBookMarkView {
    @ViewBind(viewId = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(viewId = R.id.list)
    RecyclerView recyclerView;
    @ViewBind(viewId = R.id.page_content)
    PageContainer pageContainer;
    RecentListNewAdapter adapter;

    RecentListEventPresenter eventPresenter;
    ItemEventProcesser itemEventProcesser;
    private ItemCopyMoveEventProcessor copyMoveProcessor;
    private OfflineEventPresenter offlinePresenter;

    /**
     * Closes the activity as soon as the adapter holds no rows. It is called from the adapter
     * observer and after user-driven list updates, so the screen does not stay open on an empty
     * list in those cases.
     */
    final void finishIfListEmpty() {
        if (adapter.isListEmpty()) {
            finish();
        }
    }

    /**
     * Loader for the recent list, built with this activity and the value 50. Its onDataLoaded
     * casts the untyped result to a list of RecentItem and passes its ref flag through as the
     * isByUser argument of onRecentListUpdated.
     */
    GetRecentTaskDataObtainer dataObtainer = new GetRecentTaskDataObtainer(this, 50) {
        @Override
        public void onDataLoaded(boolean ref, Object datas) {
            updateList(ref, (List<RecentItem>) datas);
        }

        public void updateList(final boolean isByUser, final List<RecentItem> datas) {
            onRecentListUpdated(datas, isByUser);
        }
    };

    /**
     * The update is posted to the UI thread before the adapter is touched. Only FileItem data
     * changes a row, and it does so whatever the value of isSuccess.
     */
    @Override
    public void onBookMarkUpdated(final IBookMarkBean data, boolean isSuccess) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (data instanceof FileItem) {
                    adapter.updateFileItem((FileItem) data);
                }
            }
        });
    }

    /**
     * Delegates to the adapter's updateFileItem, which is the same call the bookmark and offline
     * callbacks use to refresh one row.
     */
    public void addFileItem(FileItem item) {
        adapter.updateFileItem(item);
    }

    @Override
    public void onItemAdded(LocalItem localItem) {
    }

    @Override
    public void onItemUpdated(LocalItem item, boolean isSuccess) {
        // A change to a local copy refreshes the row of the file item behind it.
        updateItems(item.getFileItem());
    }

    @Override
    public void onRecentListUpdated(final List<RecentItem> list, final boolean isByUser) {
        // All view and adapter work runs on the UI thread, because this method is also called from
        // the loader and presenter callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // && binds tighter than ||, so the list is shown when it has entries or when the
                // update came from the user. For example, a non-user update with an empty list
                // leaves the loading state on. The same update with isByUser true shows the view
                // instead.
                if (list != null && !list.isEmpty() || isByUser) {
                    pageContainer.setIsLoading(false);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                // The refresh spinner stops and the adapter gets the new items in every case,
                // including when the list is null or empty.
                refreshLayout.finishRefresh();
                adapter.setItems(list);
                // Only user-driven updates may close the screen here, so an empty non-user result
                // stays on the screen.
                if (isByUser) {
                    finishIfListEmpty();
                }
            }
        });

    }

    @Override
    public void updateItems(BaseItem... items) {
        // Items that are not a FileItem are skipped.
        for (BaseItem item : items) {
            if (item instanceof FileItem) {
                addFileItem((FileItem) item);
            }
        }
    }

    @Override
    public void onItemRemoved(LocalItem localItem) {
        // Removing a local copy only refreshes the row of its file item. The recent entry itself
        // stays in the list.
        updateItems(localItem.getFileItem());
    }

    @Override
    public void removeItems(BaseItem... items) {
        // Each item is removed from the adapter one at a time. Each removal reaches the data
        // observer, which can close the activity once the last row is gone.
        for (BaseItem item : items) {
            adapter.removeItem(item);
        }
    }

    @Override
    public void addItems(BaseItem... items) {
        //TODO:改变数据
    }

    @Override
    public boolean onContentReady() {
        //标题
        ActionLayoutManager.Params params = ActionLayoutManager.Params.builder()
                .setTitle(getString(R.string.recent_use))
                .addActionIcon(new ActionIconBeen(R.drawable.vector_clear, Action.clear, "clear"))
                .setOnActionIconClickListener(new OnActionIconClickListener() {
                    @Override
                    public void onActionIconClick(View view, ActionIconBeen action) {
                        // The confirmation dialog is shown only for the clear action icon.
                        if (Action.clear.equals(action.action)) {
                            SimpleDialogBuilder.builder().setContent(getString(R.string.sure_clean_recent_list))
                                    .setSubContent(getString(R.string.sure_clean_recent_list_tip))
                                    .setCancelText(getString(R.string.ask_next)).setOkText(getString(R.string.clear_all))
                                    .setOnClickListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // On the positive button the presenter's
                                            // loadRecentList is called. The dialog is dismissed
                                            // for any button.
                                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                                eventPresenter.loadRecentList();
                                            }
                                            dialog.dismiss();
                                        }
                                    }).build()
                                    .show(getSupportFragmentManager(), "sure_clean");
                        }
                    }
                }).build();
        getActionLayoutManager().setParams(params);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the item processor after the base handling, so flows it
        // started can read their results.
        itemEventProcesser.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_recyclerview_loading_layout_v2);
        // Binding has to come first, because every later step uses the @ViewBind fields.
        ViewBinder.bind(this);
        AnalysisManager.trackEvent(getContext(), EventType.GotoPage_RecentUsed);
        eventPresenter = new RecentListEventPresenter(this);
        eventPresenter.setRecentListUpdatePage(this);
        // The bookmark, offline and copy/move helpers are attached to the item processor, so menu
        // actions it handles can reach them.
        itemEventProcesser = new ItemEventProcesser(this, this);
        itemEventProcesser.setBookMarkPresenter(new BookMarkPresenter(this, this));
        offlinePresenter = new OfflineEventPresenter(this, this);
        itemEventProcesser.setOfflinePresenter(offlinePresenter);

        // After items are moved, the list reloads through dataObtainer on the UI thread with the
        // arguments true and false.
        copyMoveProcessor = new ItemCopyMoveEventProcessor(this, new SimpleOnCopyMovUpdateListener() {
            @Override
            public void onItemsMoved(SpaceLocation root, ArrayList<BaseItem> targets) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dataObtainer.refresh(true, false);
                    }
                });
            }
        });
        itemEventProcesser.setCopyMoveProcessor(copyMoveProcessor);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecentListNewAdapter(this);
        RecentUseDelegate delegate = new RecentUseDelegate(this);

        // A row click goes through showItemMenuIfPermitted, while the separate listener registered
        // below opens a preview.
        delegate.setItemClickListener(new ItemClickListener<RecentItem>() {
            @Override
            public void onItemClick(View v, RecentItem item, int position) {
                itemEventProcesser.showItemMenuIfPermitted(item.getFileItem());
            }
        });
        delegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<RecentItem>() {
            @Override
            public void onSwipeMenuClick(View view, String action, RecentItem itemT, int position) {
                // The action is handled only when showNoPermissionDialog returns false, judged
                // from the file item's parsed permissions.
                if (!ItemEventProcesser.showNoPermissionDialog(getContext(), getSupportFragmentManager(), itemT.getFileItem().parsePermissions())) {
                    itemEventProcesser.handleMenuAction((BaseItem) itemT.getFileItem(), action);
                }
            }
        });
        delegate.setOnItemClickListener(new ItemClickListener<RecentItem>() {
            @Override
            public void onItemClick(View v, RecentItem item, int position) {
                // The preview is opened with the database type of SpaceType.Type.all.
                itemEventProcesser.openFilePreview(item.getFileItem(), new SpaceType(SpaceType.Type.all).getDbType(), false, null);

            }
        });
        // The delegate has to be added before the adapter is set on the RecyclerView.
        adapter.addDelegate(delegate);
        recyclerView.setAdapter(adapter);
        // pageContainer observes the adapter and shows the blank page set on the next line as its
        // empty page.
        pageContainer.observeAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createBlankPage(this, R.drawable.vector_blank_no_file, getString(R.string.empty_recent_use)));
        // After any insertion or removal of rows the empty check runs, so the activity finishes
        // once no rows remain.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                finishIfListEmpty();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                finishIfListEmpty();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads with the arguments false and true, and
                // onRecentListUpdated later stops the spinner.
                dataObtainer.refresh(false, true);
            }
        });
        // The listener is started here and stopped in onDestroy.
        offlinePresenter.startListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        offlinePresenter.stopListening();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The list stays hidden behind the loading state until onRecentListUpdated receives a
        // non-empty list or a user-driven update.
        pageContainer.setIsLoading(true);
        recyclerView.setVisibility(View.GONE);
        dataObtainer.refresh(true, true);
    }
}
