package com.cybezo.folderlist.offline;

import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.common.Blankpage;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.copymove.SimpleOnCopyMovUpdateListener;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.adapters.delegates.OfflineItemDelegate;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment listing offline files; it is both the single-item view and the multi-select view, and
 * every list mutation from other threads is posted through runOnUiThread.
 */
public class OfflineFileListFragmentV2 extends BaseFragment implements IItemEventUpdate, IMultiSelectMenuView<LocalItem>, IMultiSelectView<LocalItem>, IOfflineListView, IBookMarkView {

    @ViewBind(viewId = R.id.list)
    RecyclerView recyclerView;
    @ViewBind(viewId = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(viewId = R.id.page_content)
    PageContainer pageContainer;

    TaskDataObtainer dataObtainer;
    ItemEventProcesser itemEventProcesser;
    OfflineEventPresenter eventPresenter;
    MultiSelectPresenter<LocalItem> multiSelectPresenter;
    EmptyableListDelegationAdapter<LocalItem> adapter;
    ActionLayoutManager actionLayoutManager7;

    /**
     * Unwraps each LocalItem to its FileItem, keeping order; an empty input gives an empty list, a
     * null input throws.
     */
    private List<BaseItem> toBaseItems(List<LocalItem> items) {
        List<BaseItem> baseItems = new ArrayList<>();
        for (LocalItem item : items) {
            baseItems.add(item.getFileItem());
        }
        return baseItems;
    }

    private void setupViews() {
        // The refresh listener and onLoad both call refresh(true, false), so pull-to-refresh and
        // first load fetch the same way.
        refreshLayout.setOnRefreshListener(new OfflineFileListFragmentV2$2(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        adapter = new EmptyableListDelegationAdapter<>();
        recyclerView.setAdapter(adapter);
        pageContainer.observeAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createBlankPage(getActivity(), R.drawable.vector_blank_no_file, getString(R.string.blank_offline_file)));
        // The observer re-runs onActionLayoutReady on data changes so the multi-select icon is
        // enabled only while the list has items.
        adapter.registerAdapterDataObserver(new OfflineFileListFragmentV2$3(this));
        OfflineItemDelegate offlineItemDelegate = new OfflineItemDelegate(getContext());
        // The delegate shares the presenter so that rows can show selection state.
        offlineItemDelegate.setMultiSelectPresenter(multiSelectPresenter);
        offlineItemDelegate.setOnItemClickListener(new OfflineFileListFragmentV2$4(this));
        offlineItemDelegate.setItemClickListener(new OfflineFileListFragmentV2$5(this));
        offlineItemDelegate.setMenuClickListener(new OfflineFileListFragmentV2$6(this));
        adapter.addDelegate(offlineItemDelegate);
    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        ViewBinder.injectViews(this, rootView);
        setupViews();
        return rootView;
    }

    @Override
    protected String getPageName() {
        return OfflineFileListFragmentV2.class.getSimpleName();
    }

    /**
     * This runs again after every edit-mode, selection or data change; a null manager (before the
     * action bar is ready) is ignored.
     */
    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        if (actionLayoutManager == null) {
            return;
        }
        // The manager is cached so later callbacks can rebuild the bar without being passed it
        // again.
        this.actionLayoutManager7 = actionLayoutManager;
        if (multiSelectPresenter.isEditMode()) {
            multiSelectPresenter.bindActionLayout(actionLayoutManager, true);
        } else {
            actionLayoutManager.setParams(ActionLayoutManager.Params.builder()
                    .setTitle(getString(R.string.menu_downloaded_files)).setTitleClickable(true).setTitleIcon(R.drawable.vector_arrow_down)
                    .setTitleClickListener(new OfflineFileListFragmentV2$8(this, actionLayoutManager))
                    .addActionIcon(new ActionIconBeen(R.drawable.vector_multiple_choice, Action.multi_select, getString(R.string.multiple_select)))
                    .setOnActionIconClickListener(new OfflineFileListFragmentV2$7(this)).build());
            // Multi-select is disabled when the adapter is missing or empty, so edit mode cannot
            // start on an empty list.
            actionLayoutManager.setActionEnabled(Action.multi_select, !(adapter == null || adapter.isEmpty()));
        }

    }

    /**
     * Menu actions are matched by their displayed text, so the labels here must be the same
     * strings used in getMenuItems.
     */
    @Override
    public void onMenuItemSelected(MenuItemBeen item, List<LocalItem> selectedItems) {
        if (getString(R.string.send_review).equals(item.text)) {
            itemEventProcesser.reviewItems(getActivity(), toBaseItems(selectedItems));
        } else if (getString(R.string.cancel_offline).equals(item.text)) {
            List<FileItem> items = new ArrayList<>();
            // A null selection shows no dialog at all; an empty one still shows it, with nothing
            // to cancel.
            if (selectedItems != null) {
                for (LocalItem localItem : selectedItems) {
                    items.add(localItem.getFileItem());
                }
                //取消离线操作这里复写下逻辑
                showCancelOfflineDialog(items);
            }
        }
    }

    /**
     * 可根据传入的文件集合显示取消离线提示
     *
     * @param items 需要取消离线的文件或文件集合
     */
    void showCancelOfflineDialog(final List<FileItem> items) {
        SimpleDialogBuilder.builder().setContent(getString(R.string.confirm_cancel_offline_or_not))
                .setOkText(getString(R.string.ok)).setCancelText(getString(R.string.cancel))
                .setOnClickListener(new OfflineFileListFragmentV2$13(this, items)).build()
                .show(getChildFragmentManager(), "cancel_dialog");
    }

    @Override
    public void onBookMarkUpdated(final IBookMarkBean bean, boolean isBookMarked) {
        runOnUiThread(new OfflineFileListFragmentV2$12(this, bean));
    }

    /**
     * Added items are not handled here; new offline items come in through onItemUpdated with
     * containsItem false.
     */
    @Override
    public void onItemAdded(LocalItem item) {

    }

    @Override
    public void onItemUpdated(final LocalItem item, final boolean containsItem) {
        runOnUiThread(new OfflineFileListFragmentV2$14(this, containsItem, item));
    }

    @Override
    public void onLoad(boolean isfirstLoad, Bundle args) {
        super.onLoad(isfirstLoad, args);
        if (isfirstLoad) {
            showLoading();
        }
        // This refreshes on every load, but the loading page is shown only on the first load.
        dataObtainer.refresh(true, false);
    }

    /**
     * Moved items are only redrawn if they are already listed; items that are not found are
     * skipped. Every element must be a FileItem or the cast throws.
     */
    @Override
    public void addItems(BaseItem... basefileItems) {
        for (BaseItem baseFileItem : basefileItems) {
            LocalItem item = findLocalItem((FileItem) baseFileItem);
            if (item != null) {
                adapter.updateItem(item);
            }
        }
    }

    @Override
    public MenuItemBeen[] getMenuItems(List<LocalItem> selectedItems) {
        Context context = getContext();
        int normalColor = ContextCompat.getColor(context, R.color.multi_menu_text_normal);
        int disntableColor = ContextCompat.getColor(context, R.color.multi_menu_text_disable);
        List<MenuItemBeen> itemBeens = new ArrayList<>();

        // Send for review is offered only to non-personal users, and is enabled per the permission
        // check on the whole selection.
        if (!SettingProvider.getContact(context).isPersonal_user()) {
            boolean enable = PermissionsManager.allDownloadableFiles(toBaseItems(selectedItems));
            itemBeens.add(new MenuItemBeen(getString(R.string.send_review)).setTextColor(normalColor, disntableColor).setEnable(enable));
        }
        // Cancel offline is enabled only when at least one item is selected.
        itemBeens.add(new MenuItemBeen(getString(R.string.cancel_offline)).setTextColor(normalColor, disntableColor).setEnable(selectedItems != null && !selectedItems.isEmpty()));
        return itemBeens.toArray(new MenuItemBeen[itemBeens.size()]);
    }

    @Override
    public void onItemRemoved(final LocalItem item) {
        runOnUiThread(new OfflineFileListFragmentV2$15(this, item));
    }

    @Override
    public void removeItems(BaseItem... baseFileItems) {

    }

    @Override
    public void showItems(final List<LocalItem> items) {
        runOnUiThread(new OfflineFileListFragmentV2$11(this, items));
    }

    @Override
    public void updateItems(BaseItem... baseFileItems) {

    }

    @Override
    public void clearList() {
        runOnUiThread(new OfflineFileListFragmentV2$10(this));
    }

    public void showLoading() {
        runOnUiThread(new OfflineFileListFragmentV2$9(this));
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        adapter.notifyDataSetChanged();
        // Rebuilds the action bar so it switches between the normal title and the edit-mode
        // layout.
        onActionLayoutReady(actionLayoutManager7);
    }

    /**
     * Linear scan using FileItem.equals; returns null when there is no match.
     */
    private LocalItem findLocalItem(FileItem item) {
        for (LocalItem localItem : adapter.getItems()) {
            if (item.equals(localItem.getFileItem())) {
                return localItem;
            }
        }
        return null;
    }

    @Override
    public void onSelectAllChanged(boolean isSelectAll) {
        // Deselecting all only redraws here; selection is set explicitly only when all items are
        // selected.
        if (isSelectAll) {
            multiSelectPresenter.setItemsSelected(adapter.getItems(), true);
        }
        adapter.notifyDataSetChanged();
        onActionLayoutReady(actionLayoutManager7);
    }

    @Override
    public void onSelectionChanged() {
        onActionLayoutReady(actionLayoutManager7);
    }

    @Override
    public boolean consumeBackPressed() {
        // Leaving multi-select mode consumes the back press before the base class gets it.
        return multiSelectPresenter.handleBackPressed() || super.consumeBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All processors and the presenter are created here rather than in the view setup, so they
        // exist before views are built and before onLoad runs.
        dataObtainer = new OfflineDataObtainer(this, this);
        itemEventProcesser = new ItemEventProcesser(this, this);
        itemEventProcesser.setBookMarkPresenter(new BookMarkPresenter(this, this));
        itemEventProcesser.setOfflinePresenter(eventPresenter = new OfflineEventPresenter(this, this));

        itemEventProcesser.setCopyMoveProcessor(new OfflineFileListFragmentV2$1(this, this, new SimpleOnCopyMovUpdateListener()));
        // Listening starts here and is stopped in onDestroy, so it lasts as long as the fragment,
        // not its views.
        eventPresenter.startListening();

        multiSelectPresenter = new MultiSelectPresenter<>(this);
        multiSelectPresenter.addView(this);
        multiSelectPresenter.setMenuView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventPresenter.stopListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Edit mode is cleared on stop, so returning to the page always starts in normal mode.
        multiSelectPresenter.setEditMode(false);
    }
}
