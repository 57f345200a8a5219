/*
 * Hosts a department's tabbed space, one tab for its files and one for its members, and drives the
 * shared action bar above them. The bar's title opens a dropdown for jumping to other pages. Its
 * plus icon opens a bottom menu whose choice is passed to the tab pages. Its mark icon toggles the
 * department's common-use state through the bookmark presenter. Changes to the multi-select
 * presenter's edit mode, selection or select-all state all re-run onActionLayoutReady with the
 * last saved bar manager, so the bar is rebuilt each time. Edit mode is switched off on tab
 * select, tab reselect and onStop.
 */
package com.cybezo.department.space;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.common.UserGuide;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.dialog.bottomsliding.listener.MenuItemOperateInterface;
import com.cybezo.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.folderlist.folderpage.select.MultiSelectManageInterface;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.anim.DropdownMenuMaker;
import com.cybezo.framework.tab.BaseTabLayoutFragment;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.orm.service.DepartmentService;
import com.cybezo.pousheng.R;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.workbench.bookmark.BookMarkPresenter;
import com.cybezo.workbench.bookmark.view.IBookMarkView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Acts as the multi-select view and its manager, and as the bookmark view, so the presenters it
 * creates call back into it.
 */
public class DepartmentSpaceFragment extends BaseTabLayoutFragment implements IMultiSelectView<BaseItem>, MultiSelectManageInterface<BaseItem>, IBookMarkView {
    /**
     * Created in onAttach with this fragment as both its arguments.
     */
    BookMarkPresenter bookMarkPresenter;
    /**
     * Read from the arguments in onCreate and replaced with the stored copy on a non-cached load.
     */
    Department department;
    /**
     * Last bar manager passed to onActionLayoutReady; null until then, and later calls that pass
     * it on do nothing while it is null.
     */
    ActionLayoutManager currentActionLayoutManager;
    private MultiSelectPresenter<BaseItem> multiSelectPresenter;

    /**
     * Returns null when there is no manager, so the title gets no click handler.
     */
    private View.OnClickListener createTitleClickListener(final ActionLayoutManager actionLayoutManager) {
        return actionLayoutManager != null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points the title arrow up while the dropdown is open; onDismiss turns it back
                // down, and onCancel leaves it unchanged.
                actionLayoutManager.updateTitleIcon(R.drawable.vector_arrow_up);
                ArrayList<Serializable> list = new ArrayList<>();
                // The dropdown gets a one-entry list describing this department's space.
                list.add(new SpaceType(department));
                DropdownMenuMaker.getInstance().showGoToPageDialog(activity, getFragmentManager(), actionLayoutManager.getTitleView(), list, new OptionDialog.OnDialogStateChangeListener() {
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
        } : null;
    }

    /**
     * Routes the two icons this fragment adds by their action; any other action is ignored.
     */
    private OnActionIconClickListener createActionIconListener(ActionLayoutManager actionLayoutManager) {
        return actionLayoutManager != null ? new OnActionIconClickListener() {
            @Override
            public void onActionIconClick(View view, ActionIconBeen item) {
                if (Action.add.equals(item.action)) {
                    showSlidingMenu();
                } else if (Action.mark.equals(item.action)) {
                    // Passes the label for whichever toggle applies now, so a department already
                    // in common use gets the remove label and otherwise the set label.
                    bookMarkPresenter.handleMenuAction(department, getString(department.is_frequently_used() ? R.string.delete_common_use : R.string.set_as_common_use));
                }
            }
        } : null;
    }

    /**
     * Builds the department's bottom menu each time it is opened; the result of a choice depends
     * on which tab page accepts it.
     */
    final void showSlidingMenu() {
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getActivity()).createDepartmentDialog(department);
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onItemClick(MenuItemBeen item, View anchor, int position) {
                // Hand the chosen menu item to the first tab page that handles it
                for (Fragment fragment : getTabFragments()) {
                    if (fragment != null && fragment instanceof MenuItemOperateInterface) {
                        if (((MenuItemOperateInterface) fragment).onItemOperate(item, anchor, department)) {
                            // Analytics is recorded only when a page reports that it handled the
                            // item, and the loop then stops so no later page also acts on it.
                            AnalysisManager.trackLittlePlusAction(getContext(), item.text);
                            break;
                        }
                    }
                }
            }
        });
        dialog.show(activity, "department_small_plus");
    }


    /**
     * Replaces only the mark icon, using the same filled or outline choice as the full bar setup;
     * does nothing before the bar is ready.
     */
    final void updateMarkIcon() {
        if (currentActionLayoutManager != null) {
            currentActionLayoutManager.updateActionIcon(new ActionIconBeen(department.is_frequently_used() ? R.drawable.vector_generaled : R.drawable.vector_general, Action.mark, "marked"));
        }
    }

    @Override
    protected String getPageName() {
        return DepartmentSpaceFragment.class.getSimpleName();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        super.onTabSelected(tab);
        // Selecting another tab leaves edit mode, which in turn rebuilds the bar through
        // onEditModeChanged.
        multiSelectPresenter.setEditMode(false);
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        super.onActionLayoutReady(actionLayoutManager);
        if (actionLayoutManager != null) {
            currentActionLayoutManager = actionLayoutManager;
            // In edit mode the presenter fills the bar; otherwise the normal department bar below
            // is built.
            if (multiSelectPresenter.isEditMode()) {
                multiSelectPresenter.bindActionLayout(actionLayoutManager, false);
            } else {
                actionLayoutManager.setParams(ActionLayoutManager.Params.builder().setBackVisible(false).setTitle(department.getName())
                        .setTitleClickListener(createTitleClickListener(actionLayoutManager)).setTitleIcon(R.drawable.vector_arrow_down)
                        .addActionIcon(new ActionIconBeen(R.drawable.vector_actionbar_plus, Action.add, "plus"))
                        .addActionIcon(new ActionIconBeen(department.is_frequently_used() ? R.drawable.vector_generaled : R.drawable.vector_general, Action.mark, "marked"))
                        .setOnActionIconClickListener(createActionIconListener(actionLayoutManager))
                        .build());
                // The plus icon is enabled only when the department's permissions include
                // create_folder.
                actionLayoutManager.setActionEnabled(Action.add, SpacePermission.contains(department.getPermissions(), SpacePermission.create_folder));
            }
        }
    }

    @Override
    public void onBookMarkUpdated(IBookMarkBean bean, boolean mark) {
        // The icon is updated through runOnUiThread so the view change happens on the main thread
        // whichever thread delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateMarkIcon();
            }
        });
    }

    @Override
    public void onLoad(boolean isCache, Bundle savedInstanceState) {
        super.onLoad(isCache, savedInstanceState);
        if (!isCache) {
            // Reload the department from the local store to pick up its current common-use state
            department = DepartmentService.getInstance(getActivity()).getById(department.getId());
            updateMarkIcon();
        } else {
            // Wait for the action bar to be laid out before pointing the guide at the mark icon
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentActionLayoutManager != null && currentActionLayoutManager.getActionView(Action.mark) != null) {
                        UserGuide.showCommonUseGuide(getContext(), currentActionLayoutManager.getActionView(Action.mark));
                    }
                }
            }, 300);
        }
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        // All presenter state changes share this path, so the bar always reflects the current mode
        // and selection.
        onActionLayoutReady(currentActionLayoutManager);
    }

    @Override
    public MultiSelectPresenter<BaseItem> getPresenter() {
        return multiSelectPresenter;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        super.onTabReselected(tab);
        multiSelectPresenter.setEditMode(false);
    }

    @Override
    public void onSelectAllChanged(boolean hasSelectAll) {
        onActionLayoutReady(currentActionLayoutManager);
    }

    @Override
    protected void initTabs() {
        // Both tabs get the same arguments bundle, which carries the department under the
        // "department" key.
        addTab(getString(R.string.my_department_file), "tag1", DepartmentSpaceFolderListFragment.class, getArguments());
        StringBuilder builder = new StringBuilder(getString(R.string.department_member));
        // The member count is appended only when positive; a count of 12 adds " 12" to the label,
        // and a count of 0 leaves it bare.
        if (department.getUser_count() > 0) {
            builder.append(" ").append(department.getUser_count());
        }
        addTab(builder.toString(), "tag2", DepartmentSpaceMemberListFragment.class, getArguments());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here rather than in onCreate because onAttach runs first, so the presenters
        // exist before any later callback uses them.
        bookMarkPresenter = new BookMarkPresenter(this, this);
        multiSelectPresenter = new MultiSelectPresenter<>(this);
        // Registers this fragment as a view of its own presenter so edit and selection changes
        // reach it.
        multiSelectPresenter.addView(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the bar or tabs are set up, since both read the department.
        department = (Department) getArguments().getSerializable("department");
    }

    @Override
    public void onStop() {
        super.onStop();
        multiSelectPresenter.setEditMode(false);
    }

    @Override
    public void onSelectionChanged() {
        onActionLayoutReady(currentActionLayoutManager);
    }
}
