/*
 * Builds the folder page from one FolderItem read from the arguments in onCreate, and keeps three
 * pieces of state around it: a BookMarkPresenter for the common-use mark, a MultiSelectPresenter
 * registered with this page as one of its views, and the last ActionLayoutManager the page was
 * handed. onActionLayoutReady draws the bar, and each edit-mode, select-all and selection callback
 * from the presenter calls it again. That switches the bar between the presenter's selection
 * layout and the normal title with plus and mark icons. Selecting or reselecting a tab, opening
 * the plus menu and stopping the page all end edit mode.
 */
package com.cybezo.folderlist.folderpage.folderdetail;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.anim.DropdownMenuMaker;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.bottomsliding.listener.MenuItemOperateInterface;
import com.cybezo.folderlist.PermissionsManager;
import com.cybezo.folderlist.folderpage.AllFolderFragment;
import com.cybezo.folderlist.folderpage.feed.ItemFeedListFragment;
import com.cybezo.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.folderlist.folderpage.select.MultiSelectManageInterface;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.framework.tab.BaseTabLayoutFragment;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.pousheng.R;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A folder opened on a fragment stack ("action_folder_detail"): tabs for its files
 * (AllFolderFragment), its collaborators (FolderCollaberFragment) and its feed
 * (ItemFeedListFragment). The folder comes in the "ItemInfo" argument; "folder_detail_default_type"
 * names the TAG shown first. The action bar carries the folder name (tap: go-to dialog with the
 * folder's path), the plus menu (handed to the first tab that takes it) and the common-use mark.
 */
public class FolderDetailFragment extends BaseTabLayoutFragment implements IMultiSelectView<BaseItem>, MultiSelectManageInterface<BaseItem>, IBookMarkView {

    /**
     * The tabs; the name is what callers pass as "folder_detail_default_type".
     */
    public enum TAG {
        /**
         * The constant names are what the default-type argument is matched against, and getTag
         * prefixes them: collab gives "folder_detail_collab". Renaming a constant changes both
         * values.
         */
        file, collab, feed;

        public String getTag() {
            return "folder_detail_" + name();
        }
    }

    /**
     * Read once in onCreate. The tab arguments, the title and the mark icon all come from this
     * object, and is_frequently_used is read again each time the mark icon is drawn or clicked.
     */
    FolderItem folderItem;
    BookMarkPresenter bookMarkPresenter;
    /**
     * The bar last passed to onActionLayoutReady. It is null until then, and updateMarkIcon does
     * nothing while it is null.
     */
    ActionLayoutManager currentActionLayoutManager;
    private MultiSelectPresenter<BaseItem> multiSelectPresenter;

    @Override
    protected String getPageName() {
        return FolderDetailFragment.class.getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Made in onAttach, which runs before onCreate, so both presenters exist before the tabs
        // are built or getPresenter is asked.
        bookMarkPresenter = new BookMarkPresenter(this, this);
        multiSelectPresenter = new MultiSelectPresenter<>(this);
        // Registers this page as a view of its own presenter, so edit-mode and selection changes
        // come back through the callbacks further down.
        multiSelectPresenter.addView(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so folderItem is already set if the base class builds tabs
        // or reads it during its own onCreate.
        folderItem = (FolderItem) getArguments().getSerializable("ItemInfo");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTabs() {
        // The files tab gets a copy of this page's arguments, so folder_detail_default_type and
        // the other keys travel along. The copy is passed with the folder to
        // AllFolderFragment.buildArguments, and this page's own Bundle is not the one handed on.
        addTab(getString(R.string.File), TAG.file.getTag(), AllFolderFragment.class, AllFolderFragment.buildArguments(folderItem, new Bundle(getArguments())));
        Bundle collabArguments = new Bundle();
        collabArguments.putSerializable("ItemInfo", folderItem);
        // The collaborators tab gets a fresh Bundle holding only the folder.
        addTab(getString(R.string.collaber_title), TAG.collab.getTag(), FolderCollaberFragment.class, collabArguments);
        addTab(getString(R.string.feeds), TAG.feed.getTag(), ItemFeedListFragment.class, ItemFeedListFragment.createArguments(folderItem, false));
    }

    @Override
    protected String getDefaultTag() {
        // For example "feed" returns "folder_detail_feed". A missing key (null), an unknown name,
        // or a full tag string such as "folder_detail_feed" matches no constant name and falls
        // back to the files tab.
        String type = getArguments().getString("folder_detail_default_type");
        for (TAG tag : TAG.values()) {
            if (tag.name().equals(type)) {
                return tag.getTag();
            }
        }
        return TAG.file.getTag();
    }

    /**
     * The go-to dialog gets the folder's path, ending with the folder itself.
     */
    private View.OnClickListener createTitleClickListener(final ActionLayoutManager actionLayoutManager) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow points up while the dialog is open, and onDismiss turns it back down.
                actionLayoutManager.updateTitleIcon(R.drawable.vector_arrow_up);
                ArrayList<Serializable> paths = new ArrayList<>();
                // When path is null the list holds only the folder itself.
                if (folderItem.path != null) {
                    paths.addAll(folderItem.path);
                }
                paths.add(folderItem);
                DropdownMenuMaker.getInstance().showGoToPageDialog(activity, getFragmentManager(), actionLayoutManager.getTitleView(), paths, new OptionDialog.OnDialogStateChangeListener() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {
                        actionLayoutManager.updateTitleIcon(R.drawable.vector_arrow_down);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        };
    }

    private OnActionIconClickListener createActionIconListener() {
        return new OnActionIconClickListener() {
            @Override
            public void onActionIconClick(View view, ActionIconBeen item) {
                // Action.add opens the plus menu. Action.mark passes the menu text for the current
                // state: delete_common_use when the folder is already common-use,
                // set_as_common_use otherwise.
                if (Action.add.equals(item.action)) {
                    showSlidingMenu();
                } else if (Action.mark.equals(item.action)) {
                    bookMarkPresenter.handleMenuAction(folderItem, getString(folderItem.is_frequently_used ? R.string.delete_common_use : R.string.set_as_common_use));
                }
            }
        };
    }

    /**
     * The chosen entry goes to the tab pages in order; the first that takes it handles it.
     */
    final void showSlidingMenu() {
        // Leaves edit mode first, so the bar is back to its normal layout while the folder menu is
        // open.
        multiSelectPresenter.setEditMode(false);
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getActivity()).createFolderMenuDialog(folderItem);
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onItemClick(MenuItemBeen item, View anchor, int position) {
                // The invite entries are the Collaborators tab's: it is shown (made, if it was never
                // opened) before the entry goes round.
                if (getString(R.string.insidemember).equals(item.text) || getString(R.string.outside_member).equals(item.text)) {
                    getTabLayoutManager().selectTab(TAG.collab.getTag());
                    getChildFragmentManager().executePendingTransactions();
                }
                // Pages that do not implement MenuItemOperateInterface are passed over. If no page
                // returns true, the entry does nothing.
                for (Fragment fragment : getTabFragments()) {
                    if (fragment instanceof MenuItemOperateInterface
                            && ((MenuItemOperateInterface) fragment).onItemOperate(item, anchor, folderItem)) {
                        break;
                    }
                }
            }
        });
        dialog.show(activity, "folder_small_plus");
    }

    final void updateMarkIcon() {
        if (currentActionLayoutManager != null) {
            // Uses the same action and name as the mark icon added in onActionLayoutReady, with
            // the drawable picked from the current is_frequently_used.
            currentActionLayoutManager.updateActionIcon(new ActionIconBeen(folderItem.is_frequently_used ? R.drawable.vector_generaled : R.drawable.vector_general, Action.mark, "marked"));
        }
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        super.onActionLayoutReady(actionLayoutManager);
        // A null manager changes nothing and keeps the one stored before. The presenter callbacks
        // can pass null back in when no bar has been ready yet.
        if (actionLayoutManager != null) {
            currentActionLayoutManager = actionLayoutManager;
            // In edit mode the presenter draws the bar. Otherwise the title, the title click, the
            // plus icon and the mark icon are set afresh.
            if (multiSelectPresenter.isEditMode()) {
                multiSelectPresenter.bindActionLayout(actionLayoutManager, false);
            } else {
                actionLayoutManager.setParams(ActionLayoutManager.Params.builder().setTitle(folderItem.name)
                        .setTitleClickListener(createTitleClickListener(actionLayoutManager)).setTitleIcon(R.drawable.vector_arrow_down)
                        .addActionIcon(new ActionIconBeen(R.drawable.vector_actionbar_plus, Action.add, "plus"))
                        .addActionIcon(new ActionIconBeen(folderItem.is_frequently_used ? R.drawable.vector_generaled : R.drawable.vector_general, Action.mark, "marked"))
                        .setOnActionIconClickListener(createActionIconListener())
                        .build());
                // Plus is enabled when the folder's permissions allow either uploading or creating
                // a collaboration; it is disabled only when both checks fail.
                actionLayoutManager.setActionEnabled(Action.add, PermissionsManager.canUpload(folderItem.parsePermissions())
                        || PermissionsManager.canCreateCollab(folderItem.parsePermissions()));
            }
        }
    }

    @Override
    public void onBookMarkUpdated(IBookMarkBean bean, boolean mark) {
        // The bookmark result may arrive off the main thread, so the icon change is posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateMarkIcon();
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        super.onTabSelected(tab);
        // A selection never carries over to another tab.
        multiSelectPresenter.setEditMode(false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        super.onTabReselected(tab);
        multiSelectPresenter.setEditMode(false);
    }

    @Override
    public MultiSelectPresenter<BaseItem> getPresenter() {
        return multiSelectPresenter;
    }

    /**
     * Each presenter change redraws the whole bar from the current state rather than patching
     * single icons.
     */
    @Override
    public void onEditModeChanged(boolean editMode) {
        onActionLayoutReady(currentActionLayoutManager);
    }

    @Override
    public void onSelectAllChanged(boolean hasSelectAll) {
        onActionLayoutReady(currentActionLayoutManager);
    }

    @Override
    public void onSelectionChanged() {
        onActionLayoutReady(currentActionLayoutManager);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Edit mode ends when the page stops, so the page shows the normal bar when it comes back.
        multiSelectPresenter.setEditMode(false);
    }
}
