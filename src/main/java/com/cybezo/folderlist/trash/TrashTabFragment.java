/*
 * Hosts the trash screen as two tabs, one per company scope, and owns a MultiSelectPresenter that
 * it exposes through getPresenter. The fragment registers with the presenter in two roles, as the
 * managing interface and as a view, so every selection, select-all or edit-mode change calls back
 * here. Each callback rebuilds the action bar through onActionLayoutReady. Stopping the page,
 * selecting a tab or reselecting one all switch edit mode off. The bar shows either the
 * presenter's multi-select actions or a title with a page dropdown and a multi-select icon.
 */
package com.cybezo.folderlist.trash;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.actionbar.actions.Action;
import com.cybezo.actionbar.actions.ActionIconBeen;
import com.cybezo.actionbar.listener.OnActionIconClickListener;
import com.cybezo.analysis.AnalysisManager;
import com.cybezo.analysis.EventType;
import com.cybezo.anim.DropdownMenuMaker;
import com.cybezo.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.folderlist.folderpage.select.MultiSelectManageInterface;
import com.cybezo.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.framework.tab.BaseTabLayoutFragment;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.pousheng.R;
import com.cybezo.widget.optiondialog.OptionDialog;

import java.io.Serializable;
import java.util.ArrayList;

public class TrashTabFragment extends BaseTabLayoutFragment implements IMultiSelectView<BaseItem>,
        MultiSelectManageInterface,
        UpdateActionInterface {
    /**
     * Last non-null manager handed to onActionLayoutReady. It stays null until the first call, and
     * every refresh path passes it back, so refreshes do nothing before then.
     */
    private ActionLayoutManager actionLayoutManager8;
    MultiSelectPresenter<BaseItem> multiSelectPresenter;

    @Override
    protected String getPageName() {
        return TrashTabFragment.class.getSimpleName();
    }

    @Override
    protected void initTabs() {
        // Tab keys and fragment classes are fixed, and neither tab receives arguments.
        addTab(getString(R.string.my_company), "my_company", TrashInternalFragment.class, null);
        addTab(getString(R.string.other_company), "other_company", TrashExternalFragment.class, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach, so the presenter exists before onStop or any tab callback uses it.
        multiSelectPresenter = new MultiSelectPresenter<>(this);
        multiSelectPresenter.addView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Edit mode is reset when the page stops, so coming back shows the normal action bar.
        multiSelectPresenter.setEditMode(false);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        super.onTabSelected(tab);
        multiSelectPresenter.setEditMode(false);
        // The tab is identified by its displayed text, so the analytics event depends on the title
        // matching the other_company string.
        if (getString(R.string.other_company).equals(tab.getText()))
            AnalysisManager.trackEvent(getContext(), EventType.Click_TrashList_FilterEnterprise);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        super.onTabReselected(tab);
        multiSelectPresenter.setEditMode(false);
    }

    @Override
    public void onSelectionChanged() {
        // Every presenter notification and updateActions simply rebuild the bar from the cached
        // manager.
        onActionLayoutReady(actionLayoutManager8);
    }

    @Override
    public void onSelectAllChanged(boolean selectAll) {
        onActionLayoutReady(actionLayoutManager8);
    }

    @Override
    public void onEditModeChanged(boolean editMode) {
        onActionLayoutReady(actionLayoutManager8);
    }

    @Override
    public MultiSelectPresenter getPresenter() {
        return multiSelectPresenter;
    }

    @Override
    public boolean consumeBackPressed() {
        // The presenter gets the back press first; the base class handles it only if the presenter
        // does not consume it.
        if (multiSelectPresenter.handleBackPressed())
            return true;
        return super.consumeBackPressed();
    }

    @Override
    public void updateActions() {
        onActionLayoutReady(actionLayoutManager8);
    }

    @Override
    public void onActionLayoutReady(ActionLayoutManager actionLayoutManager) {
        if (actionLayoutManager != null) {
            this.actionLayoutManager8 = actionLayoutManager;
            // In edit mode the presenter binds its own actions to the bar instead of the title
            // layout below.
            if (multiSelectPresenter.isEditMode()) {
                multiSelectPresenter.bindActionLayout(actionLayoutManager, false);
            } else {
                actionLayoutManager.setParams(ActionLayoutManager.Params.builder().setTitle(getString(R
                        .string.menu_trash)).setBackVisible(false).setTitleIcon(R.drawable.vector_arrow_down).
                        setTitleClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The arrow points up while the dropdown is open and turns back
                                // down in onDismiss; onShow and onCancel leave it unchanged.
                                actionLayoutManager.updateTitleIcon(R.drawable.vector_arrow_up);
                                ArrayList<Serializable> list = new ArrayList<>();
                                // The dropdown is given a single trash_space entry.
                                list.add(new SpaceType(SpaceType.Type.trash_space));
                                DropdownMenuMaker.getInstance().showGoToPageDialog(activity,
                                        getFragmentManager(), actionLayoutManager.getTitleView(),
                                        list,
                                        new OptionDialog.OnDialogStateChangeListener() {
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
                        }).
                                addActionIcon(new ActionIconBeen(R.drawable.vector_multiple_choice, Action
                                        .multi_select,
                                        getString(R.string.multiple_select))).setOnActionIconClickListener(new
                                OnActionIconClickListener() {

                            @Override
                            public void onActionIconClick(View v, ActionIconBeen action) {
                                // Only the multi-select icon is handled. Toggling edit mode calls
                                // back into onEditModeChanged, which rebuilds this bar.
                                if (action.action == Action.multi_select) {
                                    multiSelectPresenter.toggleEditMode();
                                }
                            }
                        }).build());
                // Multi-select is enabled only when the current tab is a TrashBaseFragment that
                // has items; any other fragment or an empty list disables it.
                Fragment fragment = getCurrentFragment();
                actionLayoutManager.setActionEnabled(Action.multi_select, fragment instanceof
                        TrashBaseFragment && !((TrashBaseFragment) fragment).isEmpty());
            }

        }
    }
}
