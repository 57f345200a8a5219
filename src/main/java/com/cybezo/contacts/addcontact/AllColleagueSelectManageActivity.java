/*
 * Runs a picker over three pages (colleagues, departments and groups) and returns the combined
 * choice as a "selected_list" result. One SelectManager holds the selection of the page on screen,
 * and three lists keep each category's choices while its page is away. The disabled items passed
 * in are put in front of every list seeded into the manager. Before a page switch, keepSelection
 * stores the current page's choice and the manager is reseeded with the target category. Finishing
 * joins the stored lists of the other categories with the live selection. All lists and the live
 * selection survive recreation through the saved state.
 */
package com.cybezo.contacts.addcontact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cybezo.anim.CybezoAnimationUtils;
import com.cybezo.contacts.addcontact.colleague.AllColleagueSelectStackFragment;
import com.cybezo.contacts.addcontact.department.DepartmentSelectTreeListFragmentV2;
import com.cybezo.contacts.addcontact.group.GroupSelectListFragmentV2;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.framework.select.SelectChangedListener;
import com.cybezo.framework.select.SelectManageInterface;
import com.cybezo.framework.select.SelectManager;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.pousheng.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactSearchTabFragment;
import com.cybezo.search.contact.ContactType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllColleagueSelectManageActivity extends BaseActivity implements IColleagueSelectManageView, SelectManageInterface, IColleagueSearchManageView {
    private SelectManager selectManager;
    private boolean colleagueOnly;
    /**
     * Per-category stores: filled by type from the incoming "selected_list" in onCreate, replaced
     * by keepSelection when their page is left, and restored from the saved state.
     */
    private final ArrayList<Serializable> groupList = new ArrayList<Serializable>();
    private final ArrayList<Serializable> userList = new ArrayList<Serializable>();
    private final ArrayList<Serializable> departmentList = new ArrayList<Serializable>();
    /**
     * Items from the "disable_list" extra; prepended to every list given to the manager.
     */
    private final ArrayList<Serializable> disabledList = new ArrayList<Serializable>();
    // The page beneath the search page, whose category the manager holds while searching
    private Fragment searchBase;

    /**
     * An empty selection gives RESULT_CANCELED with no data. Otherwise a copy is returned as an
     * ArrayList so it can travel as a serializable extra.
     */
    private void finishWithSelection(List<Serializable> selects) {
        if (selects.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putExtra("selected_list", new ArrayList<Serializable>(selects));
            setResult(RESULT_OK, intent);
        }
        supportFinishAfterTransition();
    }

    // Disabled items first, followed by the given items
    private List<Serializable> mergeWithDisabled(List<Serializable> source) {
        // A new list is built on each call, so neither field changes. Example: disabled [A] and
        // source [B, C] give [A, B, C].
        List<Serializable> disabledSource = new ArrayList<Serializable>(this.disabledList);
        disabledSource.addAll(source);
        return disabledSource;
    }

    private void initSelectManager() {
        selectManager = new SelectManager();
        // After each change, the page on screen rebinds from its own arguments, but only once its
        // view exists.
        selectManager.setSelectChangedListener(new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                Fragment content = getSupportFragmentManager().findFragmentById(R.id.content);
                if (content != null && content instanceof BaseFragment && ((BaseFragment) content).isViewReady()) {
                    ((BaseFragment) content).onBundleReady(((BaseFragment) content).getArguments());
                }
            }
        });
    }

    // The kept items of the categories not shown in the current page, plus the current selection
    private ArrayList<Serializable> collectSelected() {
        ArrayList<Serializable> selected = new ArrayList<Serializable>();
        FragmentManager statckmanager = getSupportFragmentManager();
        Fragment fragment = statckmanager.findFragmentById(R.id.content);
        // The search page sits over a category page, so the page beneath it decides which stored
        // lists are added.
        if (fragment instanceof ContactSearchTabFragment) {
            fragment = searchBase;
        }
        // Example: on the group page with users [U] and departments [D] kept and live selection
        // [G], the result is [U, D, G]. A page of any other type adds only the live selection.
        if (fragment instanceof DepartmentSelectTreeListFragmentV2) {
            selected.addAll(userList);
            selected.addAll(groupList);
        } else if (fragment instanceof GroupSelectListFragmentV2) {
            selected.addAll(userList);
            selected.addAll(departmentList);
        } else if (fragment instanceof AllColleagueSelectStackFragment) {
            selected.addAll(departmentList);
            selected.addAll(groupList);
        }
        selected.addAll(selectManager.getSelectedItems(true));
        return selected;
    }

    // Keeps the selection of the page on screen in its category's list before another page is seeded
    private void keepSelection() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        // Any other page, such as search, stores nothing, so its choices stay only in the manager.
        ArrayList<Serializable> list = fragment instanceof DepartmentSelectTreeListFragmentV2 ? departmentList
                : fragment instanceof GroupSelectListFragmentV2 ? groupList
                : fragment instanceof AllColleagueSelectStackFragment ? userList : null;
        if (list != null) {
            list.clear();
            list.addAll(selectManager.getSelectedItems(true));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSelectManager();
        setContentView(R.layout.layout_content);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The lists and disabled items are read only when "selected_list" is present;
            // "disable_list" on its own is ignored.
            if (bundle.containsKey("selected_list")) {
                List<Serializable> list = (List<Serializable>) bundle.getSerializable("selected_list");
                List<Serializable> disableList = (List<Serializable>) bundle.getSerializable("disable_list");
                if (disableList != null) {
                    this.disabledList.addAll(disableList);
                }
                // The disable list is passed on even when it is null.
                selectManager.setDisabledItems(disableList);
                if (list != null) {
                    // Each item is checked in the order Group, Department, User; anything else is
                    // dropped.
                    for (Serializable item : list) {
                        if (item instanceof Group) {
                            groupList.add(item);
                        } else if (item instanceof Department) {
                            departmentList.add(item);
                        } else if (item instanceof User) {
                            userList.add(item);
                        }
                    }
                }
            }
            colleagueOnly = bundle.getBoolean("colleague_only", false);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a recreation the restored fragment is kept and the saved selection is seeded again.
        if (fragmentManager.findFragmentById(R.id.content) == null) {
            // The first page is the colleague page, so the manager is seeded with the user
            // choices, disabled items first.
            selectManager.setSelectedItems(mergeWithDisabled(userList));
            AllColleagueSelectStackFragment fragment = new AllColleagueSelectStackFragment();
            fragment.setArguments(AllColleagueSelectStackFragment.newArguments(colleagueOnly));
            fragmentManager.beginTransaction().replace(R.id.content, fragment).commit();
        } else if (savedInstanceState != null) {
            // Saved lists overwrite those just rebuilt from the intent; a missing key leaves that
            // list as built. Disabled items come again from the intent.
            restoreList(userList, savedInstanceState.getSerializable("user_list"));
            restoreList(groupList, savedInstanceState.getSerializable("group_list"));
            restoreList(departmentList, savedInstanceState.getSerializable("department_list"));
            Serializable current = savedInstanceState.getSerializable("current_selection");
            if (current != null) {
                selectManager.setSelectedItems(mergeWithDisabled((List<Serializable>) current));
            }
        }
    }

    /**
     * Null leaves the list untouched; otherwise its contents are swapped for the saved ones.
     */
    private void restoreList(ArrayList<Serializable> list, Serializable saved) {
        if (saved != null) {
            list.clear();
            list.addAll((List<Serializable>) saved);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("user_list", userList);
        outState.putSerializable("group_list", groupList);
        outState.putSerializable("department_list", departmentList);
        // The live selection is copied into an ArrayList so it can be stored as a Serializable.
        outState.putSerializable("current_selection", new ArrayList<Serializable>(selectManager.getSelectedItems(true)));
    }

    @Override
    public void openContactSearch(ContactType type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ContactType", ((ContactSearchParams.buildByType(type)).setSelectable(true)));
        // Recorded before the search page replaces it, so collectSelected can still tell which
        // category is live. The manager is not reseeded, so search works on the current page's
        // selection.
        searchBase = getSupportFragmentManager().findFragmentById(R.id.content);
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_bottom_in, R.anim.anim_activity_hold,
                        R.anim.anim_activity_hold, R.anim.slide_bottom_out)
                .replace(R.id.content, new ContactSearchTabFragment().withArguments(bundle)).addToBackStack(null).commit();
    }

    @Override
    public SelectManager getSelectManager() {
        return selectManager;
    }

    @Override
    public void showDepartmentSelection() {
        // Must run while the old page is still in the container and before the manager is
        // reseeded, or the old page's choices would be lost.
        keepSelection();
        selectManager.setSelectedItems(mergeWithDisabled(departmentList));
        // Added to the back stack, so back returns to the page that was replaced.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out).replace(R.id.content, new DepartmentSelectTreeListFragmentV2()).addToBackStack(null).commit();
    }

    @Override
    public void finish() {
        // Plays the exit animation after each finish call.
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    public void showGroupSelection() {
        // Same order as the department switch: store the current choice first, then seed group
        // choices.
        keepSelection();
        selectManager.setSelectedItems(mergeWithDisabled(groupList));
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out).replace(R.id.content, new GroupSelectListFragmentV2()).addToBackStack(null).commit();
    }

    @Override
    public void finishSelection() {
        finishWithSelection(collectSelected());
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.content);
        // On the colleague page, or with no page, back closes the activity without setting a
        // result here.
        if (fragment == null || (fragment instanceof AllColleagueSelectStackFragment)) {
            super.onBackPressed();
        } else {
            // From a department or group page, its choice is stored and the manager is reseeded
            // with user choices before popping. Leaving search only pops, so the manager's
            // selection stays with the page beneath.
            if (!(fragment instanceof ContactSearchTabFragment)) {
                keepSelection();
                selectManager.setSelectedItems(mergeWithDisabled(userList));
            }
            fragmentManager.popBackStack();
        }
    }
}
