/*
 * Base activity for file previews. onCreate wires a PreviewEventProcessor to its bookmark,
 * offline, subscribe, update and history presenters, builds the toolbar through
 * ActionLayoutManager, and takes the current FileItem from the saved state or the launching
 * intent. Presenter and download callbacks arrive through the interface methods, and removals and
 * updates are queued onto the UI thread into deletedItems and updatedItems. Those lists survive
 * recreation through the saved-state bundle, and onBackPressed returns them to the caller. Page
 * taps toggle the top and bottom chrome with slide animations and system UI flags, while
 * subclasses supply the thumbnail dialog content and the layout refresh.
 */
package com.cybezo.preview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.decoder.listener.OnTouchPageListener;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.callback.IItemEventUpdate;
import com.cybezo.folderlist.offline.IOfflineEventView;
import com.cybezo.folderlist.offline.OfflineEventPresenter;
import com.cybezo.folderlist.originversion.HistoryVersionEventPresenter;
import com.cybezo.folderlist.originversion.IHistoryVersionEvent;
import com.cybezo.folderlist.subscribe.SubscribePresenter;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.FileVersion;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.LocalItem;
import com.cybezo.pousheng.R;
import com.cybezo.preview.holder.ViewerButtonHolder;
import com.cybezo.preview.processor.IPageItemManagerView;
import com.cybezo.preview.processor.OnPageItemUpdateListener;
import com.cybezo.preview.processor.PreviewEventProcessor;
import com.cybezo.preview.processor.UpdateEventPresenter;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.widget.optiondialog.OptionSystemConfig;
import com.cybezo.widget.view.DoubleClickListener;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;
import com.renvanix.download.DownloadProgressListener;
import com.renvanix.download.SimpleOnDownloadStateChangedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class PreviewBaseActivity extends BaseActivity implements IItemEventUpdate, IOfflineEventView, IPageItemManagerView, OnPageItemUpdateListener, IBookMarkView {

    protected ViewGroup topBar;
    protected ViewGroup bottomBar;
    /**
     * Null until setupBottomMenu runs with setupButtons true, and every use in this class checks
     * for null first.
     */
    protected ViewerButtonHolder buttonHolder;
    private ActionLayoutManager actionLayoutManager;
    /**
     * Package-private so the static nested listeners can read it. It is set in onCreate and read
     * without null checks by the item callbacks, onSaveInstanceState and the touch and download
     * listeners.
     */
    FileItem currentItem;
    protected PreviewEventProcessor eventProcessor;
    protected BookMarkPresenter bookMarkPresenter;
    /**
     * The bottom row's remembered visibility. It is stored even before the row exists, reapplied
     * by setupBottomMenu, and saved across recreation.
     */
    private boolean bottomBarVisible = true;
    /**
     * Decides which way a page tap toggles the chrome, and is saved across recreation.
     */
    private boolean toolbarShowing = true;
    /**
     * Sent back to the caller under "item_deleted" when a back press builds the result.
     */
    protected boolean itemDeleted = false;

    /**
     * A page tap toggles the chrome, and a long press on an image offers to save it.
     */
    protected OnTouchPageListener touchPageListener = new PageTouchHandler(this);

    /**
     * Registered in onStart and removed in onStop, so it only hears download events while the
     * activity is started.
     */
    protected SimpleOnDownloadStateChangedListener downloadListener = new DownloadStateListener(this);
    /**
     * Removed items in arrival order. Duplicates are kept, and the list is returned to the caller
     * and saved across recreation.
     */
    private ArrayList<FileItem> deletedItems = new ArrayList<FileItem>();
    /**
     * Holds at most one entry per item as judged by equals, because recordUpdatedItem replaces an
     * existing entry with the newer copy.
     */
    private ArrayList<FileItem> updatedItems = new ArrayList<FileItem>();


    public void setTopBar(ViewGroup topBar) {
        this.topBar = topBar;
    }


    @Override
    public void onBookMarkUpdated(IBookMarkBean item, final boolean success) {
        runOnUiThread(new RefreshBookMarkButtons(this, item));
    }

    public void setCurrentItem(FileItem currentItem) {
        this.currentItem = currentItem;
    }

    /**
     * Records the file as updated, optionally shows the added-to-offline toast, and rebinds the
     * bottom buttons so they show the new offline state.
     */
    public void onOfflineStateChanged(FileItem fileInfo, boolean showToast) {
        recordUpdatedItem(fileInfo);
        if (showToast)
            MessageBoxFactory.showToast(this, getString(R.string.has_add_to_offline_list));
        if (buttonHolder != null)
            buttonHolder.setItem(fileInfo);
    }


    @Override
    public void onItemAdded(LocalItem localItem) {
        // Toasts only when the event concerns the file being previewed, matched by id. The updated
        // and removed callbacks below follow the same pattern.
        if (localItem.getFile_id() == currentItem.id) {
            MessageBoxFactory.showToast(getContext(), getString(R.string.already_added_offline_queue));
        }
    }


    @Override
    public void onItemUpdated(LocalItem localItem, boolean isChecked) {
        if (localItem.getFile_id() == currentItem.id) {
            MessageBoxFactory.showToast(getContext(), getString(R.string.offline_success));
        }
    }

    @Override
    public void onItemRemoved(LocalItem localItem) {
        if (localItem.getFile_id() == currentItem.id) {
            MessageBoxFactory.showToast(getContext(), getString(R.string.already_cancel_offline));
        }
    }

    @Override
    public void addItems(BaseItem... items) {
    }

    /**
     * pageNo is zero-based. For example, pageNo 0 with totalPage 5 shows the subtitle "1 / 5",
     * while a single-page file shows only the name. Each call installs a new double-click listener
     * holding the latest name.
     */
    protected void setTitleWithPage(final String fileName, final int pageNo, final int totalPage) {
        ActionLayoutManager manager = getActionLayoutManager();
        if (totalPage > 1) {
            manager.setTitleAndSubtitle(fileName, String.format("%d / %d", pageNo + 1, totalPage));
        } else
            manager.setTitle(fileName);
        manager.setOnTitleClickListener(new OnTitleDoubleClick(this, fileName));
    }

    public void setBottomBarVisible(boolean visible) {
        bottomBarVisible = visible;
        // The row may not be inflated yet; setupBottomMenu reapplies the stored flag once it is.
        View bottomMenubar = findViewById(R.id.linButtons);
        if (bottomMenubar != null)
            bottomMenubar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * With setupButtons false nothing happens and buttonHolder keeps its old value. Otherwise the
     * menu layout is inflated only once, detected by the bottom_menubar id, but a fresh holder is
     * created on every call and bound to itemInfo and its parsed permissions, so itemInfo must not
     * be null.
     */
    protected void setupBottomMenu(boolean setupButtons, BaseItem itemInfo) {
        if (setupButtons) {
            if (bottomBar.findViewById(R.id.bottom_menubar) == null)
                LayoutInflater.from(this).inflate(R.layout.viewer_menu_bottom, bottomBar, true);
            setBottomBarVisible(bottomBarVisible);
            buttonHolder = createButtonHolder();
            buttonHolder.bindViews(bottomBar);
            buttonHolder.setItem(itemInfo);
            buttonHolder.updatePermissions(itemInfo.parsePermissions());
        }
    }

    @Override
    public void updateItems(final BaseItem... items) {
        runOnUiThread(new RecordUpdatedItems(this, items));
    }

    /**
     * indexOf uses equals, so an incoming copy equal to a stored item replaces it in place. For
     * example, a list [A] receiving a newer A stays at size 1 with the new copy. A null item is
     * ignored.
     */
    public void recordUpdatedItem(FileItem item) {
        if (item != null) {
            int index = updatedItems.indexOf(item);
            if (index >= 0) {
                updatedItems.set(index, item);
            } else
                updatedItems.add(item);
        }
    }

    protected void setupActionBar(FileItem f, boolean showGrid) {
        ActionLayoutManager manager = getActionLayoutManager();
        // With showGrid, the only action icon is the grid-open button, and clicking it opens the
        // thumbnail dialog.
        if (showGrid) {
            manager.setActionIcons(new ActionIconBeen[]{new ActionIconBeen(R.drawable.ic_pre_grid_out, -1, Action.preview_open, "pre_grid_out")});
            manager.setOnActionIconClickListener(new OnGridIconClick(this));
        }
        // The back arrow goes through onBackPressed, so it returns the same result as the system
        // back key.
        manager.setOnBackClickListener(new OnBackClick(this));
        manager.setDividerVisible(false);
    }

    @Override
    public void removeItems(final BaseItem... items) {
        runOnUiThread(new RecordDeletedItems(this, items));
    }

    /**
     * Unlike recordUpdatedItem, this does no de-duplication; null is ignored.
     */
    protected void recordDeletedItem(FileItem entry) {
        if (entry != null)
            deletedItems.add(entry);
    }

    /**
     * Builds a full-width dialog anchored to the bottom. Its top margin equals the action bar
     * height, so the toolbar stays uncovered. The value returned by setupWindowListener is passed
     * to createDialogView as the content position, and GridIconSwitcher flips the grid icon while
     * the dialog is shown.
     */
    private void showThumbnailDialog() {
        final int t = getResources().getDimensionPixelOffset(R.dimen.Title_Action_Bar_Height);
        OptionDialog dialog = new OptionDialog(this);
        dialog.setContentView(createDialogView(setupWindowListener()));
        dialog.setOnDialogStateChangeListener(new GridIconSwitcher(this));
        dialog.setCanceledOnTouchOutside(true).setFullWidth(true).setMargins(0, t, 0, 0).setGravity(Gravity.BOTTOM).show(this, "preview_thumb_dialog");
    }

    // Lets the grid icon listener open the private thumbnail dialog.
    static void accessShowThumbnailDialog(PreviewBaseActivity activity) {
        activity.showThumbnailDialog();
    }

    /**
     * Builds the thumbnail dialog content for the position that setupWindowListener returned.
     */
    public abstract ViewGroup createDialogView(int position);

    /**
     * Called on every configuration change and by refreshPreview.
     */
    protected abstract void refreshLayout();

    /**
     * Its result is passed straight to createDialogView when the thumbnail dialog opens.
     */
    public abstract int setupWindowListener();

    protected abstract boolean isToolbarAllowed();

    @Override
    public ActionLayoutManager getActionLayoutManager() {
        return actionLayoutManager;
    }

    public FileItem getCurrentItem() {
        return currentItem;
    }

    /**
     * Slides the toolbar in from the top and the bottom bar in from the bottom, then restores the
     * flags that show the status bar again.
     */
    protected void showToolbar() {
        toolbarShowing = true;
        CybezoAnimationUtils.slideInFromTop(getActionLayoutManager().getToolbarView());
        CybezoAnimationUtils.slideInFromBottom(bottomBar);
        applyShowUiFlags();
    }

    private void applyShowUiFlags() {
        View decorView = getWindow().getDecorView();
        // These flags exist from API 16, so older versions keep their default system UI. STABLE
        // with LAYOUT_FULLSCREEN lays content under the status bar without it shifting when the
        // bar toggles.
        if (Build.VERSION.SDK_INT >= 16) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    private void applyHideUiFlags() {
        View decorView = getWindow().getDecorView();
        // Adds FULLSCREEN and IMMERSIVE to hide the status bar, keeping the same layout flags so
        // the content does not move.
        if (Build.VERSION.SDK_INT >= 16) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Besides sliding both bars out and hiding the status bar, this refreshes the button holder
     * through hideButtons.
     */
    protected void hideToolbar() {
        toolbarShowing = false;
        CybezoAnimationUtils.slideOutToTop(getActionLayoutManager().getToolbarView());
        CybezoAnimationUtils.slideOutToBottom(bottomBar);
        applyHideUiFlags();
        hideButtons();
    }


    protected boolean isToolbarShowing() {
        return toolbarShowing;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super, so the processor's presenters handle results of the screens they
        // started.
        eventProcessor.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        if (buttonHolder != null) {
            Intent intent = new Intent();
            Bundle bundle = buildResultBundle();
            bundle.putSerializable("ItemInfo", buttonHolder.getItem());
            bundle.putBoolean("item_deleted", itemDeleted);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the subclass lay itself out again for the new configuration.
        refreshLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set first, because the toolbar and lowerButtons views are then
        // looked up by id.
        setContentView(R.layout.layout_preview_container);

        AnalysisManager.trackEvent(this, EventType.GotoPage_PreviewBrowser);

        // The processor is created before its presenters are attached, and the bookmark presenter
        // is also kept in a field so subclasses can reach it.
        eventProcessor = new PreviewEventProcessor(this, this);
        bookMarkPresenter = new BookMarkPresenter(this, this);
        eventProcessor.setBookMarkPresenter(bookMarkPresenter);
        eventProcessor.setOfflinePresenter(new OfflineEventPresenter(this, this));
        eventProcessor.setSubscribePresenter(new SubscribePresenter(this));
        eventProcessor.setUpdatePresenter(new UpdateEventPresenter(this, this));
        eventProcessor.setHistoryPresenter(new HistoryVersionEventPresenter(this, new OpenHistoryVersionEvent(this)));

        actionLayoutManager = new ActionLayoutManager(this, (ViewGroup) findViewById(R.id.toolbar),
                ActionLayoutManager.Config.builder().setBackgroundColor(R.color.preview_actionbar_bg).setIconColor(R.color.white).setTitleColor(R.color.white).build());
        bottomBar = (ViewGroup) findViewById(R.id.lowerButtons);
        // On recreation, currentItem is restored only if "ItemInfo" was saved, and a missing
        // boolean reads as false. A fresh launch requires intent extras that contain "ItemInfo".
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("ItemInfo"))
                currentItem = (FileItem) savedInstanceState.getSerializable("ItemInfo");
            bottomBarVisible = savedInstanceState.getBoolean("hasBottomBarVisable");
            toolbarShowing = savedInstanceState.getBoolean("isToolbarShowing");

        } else
            currentItem = (FileItem) getIntent().getExtras().getSerializable("ItemInfo");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the runtime to collect garbage and run pending finalizers; both calls are only
        // requests.
        System.gc();
        System.runFinalization();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Refreshes the button holder when the activity leaves the foreground.
        hideButtons();
        //not show soft-input after pause
        SystemHelper.hideSoftInput(getCurrentFocus());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        OptionSystemConfig config = new OptionSystemConfig(this);
        // The layout flags draw content under the status bar, so the toolbar is padded down by the
        // status bar height.
        findViewById(R.id.toolbar).setPadding(0, config.getStatusBarHeight(), 0, 0);
        // Starts in the chrome-shown state.
        applyShowUiFlags();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // currentItem is overwritten even when the key is absent, which makes it null in that
            // case.
            currentItem = (FileItem) savedInstanceState.getSerializable("ItemInfo");
            ArrayList<FileItem> deletedItem = (ArrayList<FileItem>) savedInstanceState.getSerializable("deleted_items");
            // The lists are replaced rather than appended to, so restoring does not duplicate
            // entries.
            if (deletedItem != null) {
                deletedItems.clear();
                deletedItems.addAll(deletedItem);
            }
            ArrayList<FileItem> updatedItems = (ArrayList<FileItem>) savedInstanceState.getSerializable("updated_items");
            if (updatedItems != null) {
                this.updatedItems.clear();
                this.updatedItems.addAll(updatedItems);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys here must match those read in onCreate and onRestoreInstanceState, including
        // the spelling "hasBottomBarVisable".
        outState.putSerializable("deleted_items", deletedItems);
        outState.putSerializable("updated_items", updatedItems);
        outState.putSerializable("ItemInfo", currentItem);
        outState.putBoolean("hasBottomBarVisable", bottomBarVisible);
        outState.putBoolean("isToolbarShowing", toolbarShowing);
        // currentItem must be non-null here. "FolderID" is written only for a nonzero parent
        // folder id.
        if (currentItem.parent_folder_id != 0)
            outState.putLong("FolderID", currentItem.parent_folder_id);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so the static listener registry never keeps the
        // listener after the activity stops.
        DownloadProgressListener.addListener(downloadListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DownloadProgressListener.removeListener(downloadListener);
    }

    /**
     * Only asks the button holder to refresh itself, and does nothing before setupBottomMenu has
     * run.
     */
    protected void hideButtons() {
        if (buttonHolder != null)
            buttonHolder.refresh();
    }

    protected void refreshPreview() {
        refreshLayout();
    }

    /**
     * A hook for subclasses to supply a different holder; setupBottomMenu calls it on every setup.
     */
    protected ViewerButtonHolder createButtonHolder() {
        return new ViewerButtonHolder(this);
    }

    public String getActivityTag() {
        // Class.toString gives "class " followed by the qualified name, and it is the same for
        // every subclass.
        return PreviewBaseActivity.class.toString();
    }

    protected Bundle buildResultBundle() {
        Bundle bundle = new Bundle();
        // Empty lists are left out, so the caller sees the key missing rather than an empty list.
        if (deletedItems.size() > 0)
            bundle.putSerializable("deleted_items", deletedItems);
        if (updatedItems.size() > 0)
            bundle.putSerializable("updated_items", updatedItems);
        return bundle;
    }

    static class PageTouchHandler implements OnTouchPageListener {

        final PreviewBaseActivity activity;

        PageTouchHandler(PreviewBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageTapped(View view) {
            // Toggles the chrome based on the current flag, which the show and hide methods keep
            // in step.
            if (activity.isToolbarShowing())
                activity.hideToolbar();
            else
                activity.showToolbar();
        }

        @Override
        public void onImageLongClick(View view, final String fileName, final Uri fileUri) {
            // The save menu is offered only when the current item's permissions allow downloading.
            if (PermissionsManager.canDownload(activity.currentItem.parsePermissions())) {
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(activity)
                        .createCustomDialog(null, null, activity.getString(R.string.cancel), new MenuItemBeen(activity.getString(R.string.save_pictures)));
                dialog.setOnMenuItemClickListener(new SaveImageMenuClick(this, fileName, fileUri));
                dialog.show(activity, "save_picture");
            }
        }

        @Override
        public boolean isChromeVisible() {
            return activity.isToolbarShowing();
        }

        /**
         * Keeps the file name and URI of the long-pressed image until the menu choice is made.
         */
        static class SaveImageMenuClick implements MenuItemClickListener {

            final PageTouchHandler owner;

            final String fileName;

            final Uri fileUri;

            SaveImageMenuClick(final PageTouchHandler listener,
                                    final String s, final Uri uri) {
                this.owner = listener;
                this.fileName = s;
                this.fileUri = uri;
            }

            @Override
            public void onItemClick(MenuItemBeen been, final View v, final int itemId) {
                // Passes the decoded path of the URI, as a file path needs (no percent escapes).
                owner.activity.eventProcessor.saveImageToAlbum(fileName, fileUri.getPath());
            }
        }
    }

    static class DownloadStateListener extends SimpleOnDownloadStateChangedListener {

        final PreviewBaseActivity activity;

        DownloadStateListener(PreviewBaseActivity activity) {
            this.activity=activity;
        }

        @Override
        public void onItemUpdated(final long download_id, final BaseItem item) {
            // Any item update, whatever its download id, is treated as the current file having
            // been added offline, with a toast.
            activity.onOfflineStateChanged(activity.currentItem, true);
        }

        @Override
        public void onFileProgress(final long download_id, final long file_id) {
            // A failed download (DownloadProgressListener hands ACTION_FAULT to onFileProgress)
            // of the current file shows a toast.
            if (file_id == activity.currentItem.id)
                MessageBoxFactory.showToast(activity, activity.getString(R.string.offline_fail));
        }
    }

    /**
     * Opens a chosen historical version of the file being previewed.
     */
    static class OpenHistoryVersionEvent implements IHistoryVersionEvent {

        final PreviewBaseActivity activity;

        OpenHistoryVersionEvent(PreviewBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onOriginVersionSelected(String version, long itemId) {
            // The version string is passed on with the current item; itemId is not used.
            CybezoRedirector.openFileHistoryVersion((Activity) activity, activity.getCurrentItem(), version);
        }

        @Override
        public void onVersionsLoaded(List<DataTypes.FileVersion> result) {
        }
    }

    static class OnGridIconClick implements OnActionIconClickListener {

        final PreviewBaseActivity activity;

        OnGridIconClick(PreviewBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onActionIconClick(View icon, ActionIconBeen item) {
            PreviewBaseActivity.accessShowThumbnailDialog(activity);
        }
    }

    static class OnBackClick implements View.OnClickListener {

        final PreviewBaseActivity activity;

        OnBackClick(PreviewBaseActivity activity) {
            this.activity=activity;
        }

        @Override
        public void onClick(View v) {
            activity.onBackPressed();
        }
    }

    /**
     * Switches the grid icon to the grid-in state while the thumbnail dialog is shown, and back to
     * grid-out when it is dismissed.
     */
    static class GridIconSwitcher implements OptionDialog.OnDialogStateChangeListener {
        final PreviewBaseActivity activity;

        GridIconSwitcher(PreviewBaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onShow() {
            final ActionLayoutManager actionBarManager = activity.getActionLayoutManager();
            actionBarManager.setActionIcons(new ActionIconBeen[]{new ActionIconBeen(R.drawable.ic_pre_grid_in, -1,
                    Action.preview_close, "pre_grid_in")});
        }

        @Override
        public void onDismiss() {
            final ActionLayoutManager actionBarManager = activity.getActionLayoutManager();
            actionBarManager.setActionIcons(new ActionIconBeen[]{new ActionIconBeen(R.drawable.ic_pre_grid_out, -1,
                    Action.preview_open, "pre_grid_out")});
        }

        @Override
        public void onCancel() {
        }
    }

    static class OnTitleDoubleClick extends DoubleClickListener {

        final PreviewBaseActivity activity;
        final String fileName;

        OnTitleDoubleClick(PreviewBaseActivity activity, String fileName) {
            this.activity=activity;
            this.fileName = fileName;
        }

        @Override
        public void onDoubleClick(final View v) {
            MessageBoxFactory.createInfoBox(activity.getString(R.string.file_name), activity.getString(R.string.ok), fileName)
                    .show(activity.getSupportFragmentManager(), "showFileName");
        }
    }

    static class RecordUpdatedItems implements Runnable {

        final PreviewBaseActivity activity;
        final BaseItem[] items;

        RecordUpdatedItems(PreviewBaseActivity activity, BaseItem[] items) {
            this.activity=activity;
            this.items = items;
        }

        @Override
        public void run() {
            // Runs on the UI thread.
            for (BaseItem item : items)
                activity.recordUpdatedItem((FileItem) item);
        }
    }

    static class RecordDeletedItems implements Runnable {

        final PreviewBaseActivity activity;
        final BaseItem[] items;

        RecordDeletedItems(PreviewBaseActivity activity, BaseItem[] items) {
            this.activity=activity;
            this.items = items;
        }

        @Override
        public void run() {
            // Runs on the UI thread.
            for (BaseItem item : items)
                activity.recordDeletedItem((FileItem) item);
        }
    }

    static class RefreshBookMarkButtons implements Runnable {

        final PreviewBaseActivity activity;
        final IBookMarkBean bookMark;

        RefreshBookMarkButtons(PreviewBaseActivity activity, IBookMarkBean bookMark) {
            this.activity = activity;
            this.bookMark = bookMark;
        }

        @Override
        public void run() {
            // Only bookmarks that are also BaseItem instances rebind the buttons, and only once a
            // holder exists.
            if (bookMark instanceof BaseItem && activity.buttonHolder != null)
                activity.buttonHolder.setItem((BaseItem) bookMark);
        }
    }
}
