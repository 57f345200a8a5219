/*
 * Shows the files kept offline as a RecyclerView list with pull-to-refresh, per-row and swipe
 * menus, multi-select and a confirmation dialog for cancelling offline. Data reaches the list
 * through the view callbacks (showItems, onItemUpdated, onItemRemoved, clearList). Each callback
 * posts a small static Runnable to the UI thread, which edits the adapter's item list and sends
 * the matching notify call. Adapter changes and multi-select events all lead back to
 * onActionLayoutReady, which rebuilds the action bar from the saved actionLayoutManager7. onCreate
 * must run before createPageView, because setupViews hands multiSelectPresenter to the row
 * delegate; eventPresenter listens from onCreate until onDestroy.
 */
package com.cybezo.folderlist.offline;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.anim.DropdownMenuMaker;
import com.cybezo.common.Blankpage;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.copymove.ItemCopyMoveEventProcessor;
import com.cybezo.copymove.OnCopyMovUpdateListener;
import com.cybezo.copymove.SimpleOnCopyMovUpdateListener;
import com.cybezo.dialog.SimpleDialogBuilder;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.adapters.delegates.OfflineItemDelegate;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.common.ItemEventProcesser;
import com.cybezo.folderlist.folderpage.select.IMultiSelectMenuView;
import com.cybezo.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.folderselect.SpaceLocation;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.framework.EmptyableListDelegationAdapter;
import com.cybezo.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.widget.view.PageContainer;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OfflineFileListFragmentV2 extends BaseFragment implements IItemEventUpdate, IMultiSelectMenuView<LocalItem>, IMultiSelectView<LocalItem>, IOfflineListView, IBookMarkView {

    /**
     * The three view fields are filled by ViewBinder.injectViews in createPageView and stay null
     * until then.
     */
    @ViewBind(viewId = R.id.list)
    RecyclerView recyclerView;
    @ViewBind(viewId = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(viewId = R.id.page_content)
    PageContainer pageContainer;

    /**
     * Built in onCreate as an OfflineDataObtainer; both onLoad and pull-to-refresh call
     * refresh(true, false) on it.
     */
    TaskDataObtainer dataObtainer;
    ItemEventProcesser itemEventProcesser;
    /**
     * Also handed to itemEventProcesser as its offline presenter; the fragment keeps its own
     * reference for cancelOfflineItems and for starting and stopping listening.
     */
    OfflineEventPresenter eventPresenter;
    MultiSelectPresenter<LocalItem> multiSelectPresenter;
    /**
     * Created in setupViews, so it is null before the page view exists; onActionLayoutReady checks
     * for that null.
     */
    EmptyableListDelegationAdapter<LocalItem> adapter;
    /**
     * Saved by the first non-null onActionLayoutReady call; the other callers pass this field back
     * in, and while it is still null their call returns at once.
     */
    ActionLayoutManager actionLayoutManager7;

    /**
     * Maps each LocalItem to its FileItem, keeping the order; a null list throws
     * NullPointerException in the for-each.
     */
    private List<BaseItem> toBaseItems(List<LocalItem> items) {
        List<BaseItem> baseItems = new ArrayList<>();
        for (LocalItem item : items) {
            baseItems.add(item.getFileItem());
        }
        return baseItems;
    }

    /**
     * Needs multiSelectPresenter to exist already, so onCreate must have run; the pageContainer
     * observer swaps in the empty page, and ActionBarUpdater redraws the bar after inserts,
     * removals and full changes.
     */
    private void setupViews() {
        refreshLayout.setOnRefreshListener(new OnPullToRefresh(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        adapter = new EmptyableListDelegationAdapter<>();
        recyclerView.setAdapter(adapter);
        pageContainer.observeAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createBlankPage(getActivity(), R.drawable.vector_blank_no_file, getString(R.string.blank_offline_file)));
        // The bar's multi-select icon depends on whether the adapter is empty, so every change in
        // row count must redraw the bar.
        adapter.registerAdapterDataObserver(new ActionBarUpdater(this));
        OfflineItemDelegate offlineItemDelegate = new OfflineItemDelegate(getContext());
        offlineItemDelegate.setMultiSelectPresenter(multiSelectPresenter);
        offlineItemDelegate.setOnItemClickListener(new OpenItemClick(this));
        offlineItemDelegate.setItemClickListener(new ShowItemMenuClick(this));
        offlineItemDelegate.setMenuClickListener(new SwipeMenuClick(this));
        adapter.addDelegate(offlineItemDelegate);
    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Views are injected before setupViews because setupViews uses the bound fields straight
        // away.
        View rootView = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        ViewBinder.injectViews(this, rootView);
        setupViews();
        return rootView;
    }

    @Override
    protected String getPageName() {
        return OfflineFileListFragmentV2.class.getSimpleName();
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        if (actionLayoutManager == null) {
            return;
        }
        this.actionLayoutManager7 = actionLayoutManager;
        // In edit mode the presenter draws its own bar. Otherwise the normal bar is built: a
        // clickable title with a down arrow that opens the page dropdown, and a multi-select icon.
        if (multiSelectPresenter.isEditMode()) {
            multiSelectPresenter.bindActionLayout(actionLayoutManager, true);
        } else {
            actionLayoutManager.setParams(ActionLayoutManager.Params.builder()
                    .setTitle(getString(R.string.menu_downloaded_files)).setTitleClickable(true).setTitleIcon(R.drawable.vector_arrow_down)
                    .setTitleClickListener(new TitleClick(this, actionLayoutManager))
                    .addActionIcon(new ActionIconBeen(R.drawable.vector_multiple_choice, Action.multi_select, getString(R.string.multiple_select)))
                    .setOnActionIconClickListener(new MultiSelectIconClick(this)).build());
            // Multi-select is enabled only when rows exist; for example, after the last row is
            // removed, onItemRangeRemoved calls back here and the icon is disabled.
            actionLayoutManager.setActionEnabled(Action.multi_select, !(adapter == null || adapter.isEmpty()));
        }

    }

    @Override
    public void onMenuItemSelected(MenuItemBeen item, List<LocalItem> selectedItems) {
        // Menu entries are matched by their displayed text against the same string resources that
        // getMenuItems uses to build them. A null selection does nothing on the cancel branch.
        if (getString(R.string.send_review).equals(item.text)) {
            itemEventProcesser.reviewItems(getActivity(), toBaseItems(selectedItems));
        } else if (getString(R.string.cancel_offline).equals(item.text)) {
            List<FileItem> items = new ArrayList<>();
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
        // The dialog is shown in the child fragment manager under the tag "cancel_dialog"; the
        // list is not edited here, and only the positive button passes the items to
        // eventPresenter.
        SimpleDialogBuilder.builder().setContent(getString(R.string.confirm_cancel_offline_or_not))
                .setOkText(getString(R.string.ok)).setCancelText(getString(R.string.cancel))
                .setOnClickListener(new CancelOfflineDialogClick(this, items)).build()
                .show(getChildFragmentManager(), "cancel_dialog");
    }

    @Override
    public void onBookMarkUpdated(final IBookMarkBean bean, boolean isBookMarked) {
        // The bookmark flag is not used; the row for bean is redrawn so it shows the new state.
        runOnUiThread(new RedrawBookMarkedRow(this, bean));
    }

    @Override
    public void onItemAdded(LocalItem item) {

    }

    @Override
    public void onItemUpdated(final LocalItem item, final boolean containsItem) {
        // containsItem chooses between prepending a new row and replacing the existing matching
        // rows.
        runOnUiThread(new ApplyItemUpdate(this, containsItem, item));
    }

    @Override
    public void onLoad(boolean isfirstLoad, Bundle args) {
        super.onLoad(isfirstLoad, args);
        // The full loading page appears only on the first load; later loads refresh while the
        // current rows stay visible.
        if (isfirstLoad) {
            showLoading();
        }
        dataObtainer.refresh(true, false);
    }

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

        if (!SettingProvider.getContact(context).isPersonal_user()) {
            boolean enable = PermissionsManager.allDownloadableFiles(toBaseItems(selectedItems));
            itemBeens.add(new MenuItemBeen(getString(R.string.send_review)).setTextColor(normalColor, disntableColor).setEnable(enable));
        }
        // Cancel offline is enabled only for a non-null, non-empty selection.
        itemBeens.add(new MenuItemBeen(getString(R.string.cancel_offline)).setTextColor(normalColor, disntableColor).setEnable(selectedItems != null && !selectedItems.isEmpty()));
        return itemBeens.toArray(new MenuItemBeen[itemBeens.size()]);
    }

    @Override
    public void onItemRemoved(final LocalItem item) {
        // The removal Runnable also leaves edit mode before it drops the row.
        runOnUiThread(new RemoveListedItem(this, item));
    }

    @Override
    public void removeItems(BaseItem... baseFileItems) {

    }

    @Override
    public void showItems(final List<LocalItem> items) {
        // The adapter's items are replaced wholesale on the UI thread.
        runOnUiThread(new SetAdapterItems(this, items));
    }

    @Override
    public void updateItems(BaseItem... baseFileItems) {

    }

    @Override
    public void clearList() {
        // Despite the name, the rows are untouched: the refresh spinner stops, the loading page
        // hides and the list becomes visible again.
        runOnUiThread(new EndLoadingPage(this));
    }

    public void showLoading() {
        runOnUiThread(new ShowLoadingPage(this));
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        // All rows are redrawn for the new mode, then the bar switches between its edit and normal
        // forms.
        adapter.notifyDataSetChanged();
        onActionLayoutReady(actionLayoutManager7);
    }

    /**
     * Linear scan that returns the first row whose FileItem equals the argument, or null when none
     * does; addItems with k items therefore costs k times the list length.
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
        // Only true marks every row selected here; false changes no selection in this method and
        // just redraws the rows and the bar.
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
        // The presenter gets the back press first; when it returns true, the default page handling
        // is skipped.
        return multiSelectPresenter.handleBackPressed() || super.consumeBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataObtainer = new OfflineDataObtainer(this, this);
        itemEventProcesser = new ItemEventProcesser(this, this);
        itemEventProcesser.setBookMarkPresenter(new BookMarkPresenter(this, this));
        // eventPresenter is assigned inside the argument, so the same instance is shared with
        // itemEventProcesser and then starts listening.
        itemEventProcesser.setOfflinePresenter(eventPresenter = new OfflineEventPresenter(this, this));

        itemEventProcesser.setCopyMoveProcessor(new RedrawMovedItemsProcessor(this, this, new SimpleOnCopyMovUpdateListener()));
        eventPresenter.startListening();

        // Set up here, before createPageView runs, because setupViews gives this presenter to the
        // row delegate.
        multiSelectPresenter = new MultiSelectPresenter<>(this);
        multiSelectPresenter.addView(this);
        multiSelectPresenter.setMenuView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with startListening in onCreate.
        eventPresenter.stopListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving edit mode on stop means the page comes back in its normal mode.
        multiSelectPresenter.setEditMode(false);
    }

    /**
     * Overrides only onItemsMoved so that moved items redraw their rows in this list; everything
     * else is inherited.
     */
    static class RedrawMovedItemsProcessor extends ItemCopyMoveEventProcessor {
        final OfflineFileListFragmentV2 fragment;

        RedrawMovedItemsProcessor(OfflineFileListFragmentV2 offlineFileListFragmentV2, BasePageInterface bpi, OnCopyMovUpdateListener onCopyMovUpdateListener) {
            super(bpi, onCopyMovUpdateListener);
            fragment = offlineFileListFragmentV2;
        }

        /**
         * The target location is ignored; the moved items go through addItems, which refreshes
         * only rows already shown.
         */
        public void onItemsMoved(SpaceLocation itemloc, ArrayList<BaseItem> items) {
            fragment.runOnUiThread(new AddMovedItems(this,items));
        }

        static class AddMovedItems implements Runnable {
            final RedrawMovedItemsProcessor outer;
            /**
             * Raw list; the cast in run holds because toArray is given a BaseItem array to fill.
             */
            final ArrayList items;

            AddMovedItems(RedrawMovedItemsProcessor redrawMovedItemsProcessor, ArrayList arrayList) {
                super();
                outer = redrawMovedItemsProcessor;
                items = arrayList;
            }

            @Override
            public void run() {
                outer.fragment.addItems((BaseItem[]) items.toArray(new BaseItem[items.size()]));
            }
        }
    }

    static class OnPullToRefresh implements SwipeRefreshLayout.OnRefreshListener {
        final OfflineFileListFragmentV2 fragment;

        OnPullToRefresh(OfflineFileListFragmentV2 offlineFileListFragmentV2) {
            super();
            fragment = offlineFileListFragmentV2;
        }

        @Override
        public void onRefresh() {
            // Same refresh as onLoad but without the loading page; clearList later stops the
            // spinner through finishRefresh.
            fragment.dataObtainer.refresh(true, false);
        }
    }

    /**
     * Item-changed notifications are not overridden, so notifyItemChanged calls from updates and
     * bookmarks do not redraw the bar; only full changes, inserts and removals do.
     */
    static class ActionBarUpdater extends RecyclerView.AdapterDataObserver {
        final OfflineFileListFragmentV2 fragment;

        ActionBarUpdater(OfflineFileListFragmentV2 offlineFileListFragmentV2) {
            super();
            fragment = offlineFileListFragmentV2;
        }

        @Override
        public void onChanged() {
            super.onChanged();
            fragment.onActionLayoutReady(fragment.actionLayoutManager7);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            fragment.onActionLayoutReady(fragment.actionLayoutManager7);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            fragment.onActionLayoutReady(fragment.actionLayoutManager7);
        }
    }

    static class OpenItemClick implements ItemClickListener<LocalItem> {
        final OfflineFileListFragmentV2 fragment;

        OpenItemClick(OfflineFileListFragmentV2 offlineFileListFragmentV2) {
            super();
            fragment = offlineFileListFragmentV2;
        }

        @Override
        public void onItemClick(View view, LocalItem localItem, int i) {
            // Opens the file in the offline browser, passing the database type of the offline
            // space.
            CybezoRedirector.openOfflineTabBrowser(fragment, localItem.getFileItem(), new SpaceType(SpaceType.Type.offline_space).getDbType());
        }
    }

    static class ShowItemMenuClick implements ItemClickListener<LocalItem> {
        final OfflineFileListFragmentV2 fragment;

        ShowItemMenuClick(OfflineFileListFragmentV2 offlineFileListFragmentV2) {
            super();
            fragment = offlineFileListFragmentV2;
        }

        @Override
        public void onItemClick(View view, final LocalItem localItem, int i) {
            // The row's menu is shown by the shared processor, and the listener below keeps the
            // clicked item.
            fragment.itemEventProcesser.showItemMenu(localItem.getFileItem(), new ItemMenuClick(this,localItem));
        }

        static class ItemMenuClick implements MenuItemClickListener {
            final ShowItemMenuClick outer;
            final LocalItem item;

            ItemMenuClick(ShowItemMenuClick showItemMenuClick, LocalItem localItem) {
                super();
                outer = showItemMenuClick;
                item = localItem;
            }

            @Override
            public void onItemClick(MenuItemBeen menuItemBeen, View view, int i) {
                // 取消离线操作这里复写下逻辑
                if (outer.fragment.getString(R.string.cancel_offline).equals(menuItemBeen.text)) {
                    // A one-item list lets the single-row path reuse the same dialog as
                    // multi-select.
                    List<FileItem> items = new ArrayList<>();
                    items.add(item.getFileItem());
                    outer.fragment.showCancelOfflineDialog(items);
                } else {
                    // Any other entry goes to the shared processor, keyed by its displayed text.
                    outer.fragment.itemEventProcesser.handleMenuAction((BaseItem) item.getFileItem(), menuItemBeen.text);
                }
            }
        }
    }

    static class SwipeMenuClick implements OnSwipeMenuClickListener<LocalItem> {
        final OfflineFileListFragmentV2 fragment;

        SwipeMenuClick(OfflineFileListFragmentV2 offlineFileListFragmentV2) {
            super();
            fragment = offlineFileListFragmentV2;
        }

        @Override
        public void onSwipeMenuClick(View view, String actionTitle, LocalItem localItem, int position) {
            // 取消离线操作这里复写下逻辑
            if (fragment.getString(R.string.cancel_offline).equals(actionTitle)) {
                // Same cancel handling as the row menu, but matched on the swipe action's title.
                List<FileItem> items = new ArrayList<>();
                items.add(localItem.getFileItem());
                fragment.showCancelOfflineDialog(items);
            } else {
                fragment.itemEventProcesser.handleMenuAction((BaseItem) localItem.getFileItem(), actionTitle);
            }
        }
    }

    static class MultiSelectIconClick implements OnActionIconClickListener {
        final OfflineFileListFragmentV2 fragment;

        MultiSelectIconClick(OfflineFileListFragmentV2 offlineFileListFragmentV2) {
            super();
            fragment = offlineFileListFragmentV2;
        }

        @Override
        public void onActionIconClick(View view, ActionIconBeen actionIcon) {
            // Icons other than multi_select are ignored.
            if (actionIcon.action == Action.multi_select) {
                fragment.multiSelectPresenter.toggleEditMode();
            }
        }
    }

    static class TitleClick implements View.OnClickListener {
        final OfflineFileListFragmentV2 fragment;

        final ActionLayoutManager manager;

        TitleClick(OfflineFileListFragmentV2 offlineFileListFragmentV2, ActionLayoutManager actionLayoutManager) {
            super();
            fragment = offlineFileListFragmentV2;
            manager = actionLayoutManager;
        }

        @Override
        public void onClick(View v) {
            // The arrow points up while the dropdown is open; ResetTitleArrow turns it back down
            // when the dropdown is dismissed.
            manager.updateTitleIcon(R.drawable.vector_arrow_up);
            ArrayList<Serializable> types = new ArrayList<>();
            // The dropdown is offered exactly one space type, the offline space.
            types.add(new SpaceType(SpaceType.Type.offline_space));
            DropdownMenuMaker.getInstance()
                    .showGoToPageDialog(fragment.activity, fragment.getFragmentManager(), manager.getTitleView(), types,
                            new ResetTitleArrow(this));
        }

        static class ResetTitleArrow implements OptionDialog.OnDialogStateChangeListener {
            final TitleClick outer;

            ResetTitleArrow(TitleClick titleClick) {
                super();
                outer = titleClick;
            }

            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
                outer.manager.updateTitleIcon(R.drawable.vector_arrow_down);
            }

            @Override
            public void onCancel() {
            }
        }
    }

    static class ShowLoadingPage implements Runnable {
        final OfflineFileListFragmentV2 fragment;

        ShowLoadingPage(OfflineFileListFragmentV2 offlineFileListFragmentV2) {
            super();
            fragment = offlineFileListFragmentV2;
        }

        @Override
        public void run() {
            // The list is hidden while the loading page shows; EndLoadingPage does the reverse.
            fragment.pageContainer.setIsLoading(true);
            fragment.recyclerView.setVisibility(View.GONE);
        }
    }

    static class EndLoadingPage implements Runnable {
        final OfflineFileListFragmentV2 fragment;

        EndLoadingPage(OfflineFileListFragmentV2 offlineFileListFragmentV2) {
            super();
            fragment = offlineFileListFragmentV2;
        }

        @Override
        public void run() {
            fragment.refreshLayout.finishRefresh();
            fragment.pageContainer.setIsLoading(false);
            fragment.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    static class SetAdapterItems implements Runnable {
        final OfflineFileListFragmentV2 fragment;

        final List items;

        SetAdapterItems(OfflineFileListFragmentV2 offlineFileListFragmentV2, List list) {
            super();
            fragment = offlineFileListFragmentV2;
            items = list;
        }

        @Override
        public void run() {
            // Raw list; the caller passes a List of LocalItem.
            fragment.adapter.setItems(items);
        }
    }

    static class RedrawBookMarkedRow implements Runnable {
        final OfflineFileListFragmentV2 fragment;
        final IBookMarkBean bean;

        RedrawBookMarkedRow(OfflineFileListFragmentV2 offlineFileListFragmentV2, IBookMarkBean iBookMarkBean) {
            fragment = offlineFileListFragmentV2;
            bean = iBookMarkBean;
        }

        @Override
        public void run() {
            // Beans that are not BaseItem cannot match a FileItem row, so they are skipped. Only
            // the first matching row is redrawn.
            if (!(bean instanceof BaseItem)) {
                return;
            }
            List<LocalItem> list = fragment.adapter.getItems();
            for (int i = 0; i < list.size(); i++) {
                LocalItem openitem = list.get(i);
                if (openitem.getFileItem().equals(bean)) {
                    fragment.adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    static class CancelOfflineDialogClick implements DialogInterface.OnClickListener {
        final OfflineFileListFragmentV2 fragment;

        final List items;

        CancelOfflineDialogClick(OfflineFileListFragmentV2 offlineFileListFragmentV2, List list) {
            super();
            fragment = offlineFileListFragmentV2;
            items = list;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onClick(DialogInterface dialog, int which) {
            // The dialog is dismissed for every button; only the positive one cancels offline.
            dialog.dismiss();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // 取消离线操作
                fragment.eventPresenter.cancelOfflineItems(this.items);
            }
        }
    }

    static class ApplyItemUpdate implements Runnable {
        final OfflineFileListFragmentV2 fragment;

        final boolean isUpdate;

        final LocalItem item;

        ApplyItemUpdate(OfflineFileListFragmentV2 offlineFileListFragmentV2, boolean z, LocalItem localItem) {
            super();
            fragment = offlineFileListFragmentV2;
            isUpdate = z;
            item = localItem;
        }

        @Override
        public void run() {
            // The list from getItems is edited and then the matching notify call is sent. For
            // example, with rows [A, B], a new C gives [C, A, B] and notifyItemInserted(0); an
            // update for B replaces position 1 and calls notifyItemChanged(1).
            List<LocalItem> list = fragment.adapter.getItems();
            if (!isUpdate) {
                list.add(0, item);
                fragment.adapter.notifyItemInserted(0);
            } else {
                // The loop does not break, so every row whose FileItem matches is replaced.
                for (int i = 0; i < list.size(); i++) {
                    if (item.getFileItem().equals(
                            list.get(i).getFileItem())) {
                        list.set(i, item);
                        fragment.adapter.notifyItemChanged(i);
                    }
                }

            }
        }
    }

    static class RemoveListedItem implements Runnable {
        final OfflineFileListFragmentV2 fragment;

        final LocalItem item;

        RemoveListedItem(OfflineFileListFragmentV2 offlineFileListFragmentV2, LocalItem localItem) {
            super();
            fragment = offlineFileListFragmentV2;
            item = localItem;
        }

        @Override
        public void run() {
            // Leaving edit mode first drops any selection before the row goes away.
            fragment.multiSelectPresenter.setEditMode(false);
            List<LocalItem> list = fragment.adapter.getItems();
            // Matches on LocalItem equality, not on FileItem like the other lookups; an absent
            // item gives -1 and nothing is removed.
            int index = list.indexOf(item);
            if (index >= 0) {
                list.remove(index);
                fragment.adapter.notifyItemRemoved(index);
            }
        }
    }
}
