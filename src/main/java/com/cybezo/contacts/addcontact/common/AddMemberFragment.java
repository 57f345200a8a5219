/*
 * Grid of members with add and delete action tiles at the end. onCreate copies the User entries
 * from the "original_list" and "selected_list" arguments into two lists and resolves the container
 * (parent fragment, else activity). createPageView sizes the grid and wires the delegates.
 * refreshItems rebuilds the adapter contents from both lists, and every change path calls it:
 * removal, the result of request code 3, setEditable and resetSelection. The delete tile toggles
 * the user delegate's selection mode, and onStop switches that mode off again.
 */
package com.cybezo.contacts.addcontact.common;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.CybezoRedirector;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.config.ScreenParams;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.pousheng.R;
import com.cybezo.utils.AppDebug;
import com.cybezo.widget.view.GridSpacingItemDecoration;
import com.cybezo.widget.view.HeightBasedChildRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddMemberFragment extends BaseFragment {

    /**
     * Members that existed before this screen. Filled once in onCreate; after that only
     * RemoveMemberClick changes it.
     */
    final ArrayList<User> originalUsers = new ArrayList<>();
    /**
     * Members picked in this session. The result of request code 3 replaces the whole list, and
     * resetSelection empties it.
     */
    final ArrayList<User> selectedUsers = new ArrayList<>();
    /**
     * Receives onAddMemberClicked and onMembersChanged; resolved in onCreate.
     */
    AddMemberContainerInterface container;
    ListDelegationAdapter<Serializable> adapter;
    AddMemberUserDelegate userDelegate;
    private RecyclerView recyclerView;
    private boolean editable = true;

    public static Bundle newArgumentsWithOriginal(ArrayList<Serializable> originalList, ArrayList<Serializable> selectList, boolean isEditable) {
        Bundle bundle = newArguments(selectList, isEditable);
        bundle.putSerializable("original_list", originalList);
        return bundle;
    }

    public static Bundle newArguments(ArrayList<Serializable> selectList, boolean isEditable) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("selected_list", selectList);
        bundle.putBoolean("editable", isEditable);
        return bundle;
    }

    /**
     * Needs adapter, so it works only after createPageView has run. Example: two originals, one
     * selected, editable: the list becomes [o1, o2, s1, add, delete]. With no members only the add
     * tile shows, and when not editable no tiles show at all.
     */
    final void refreshItems() {
        List<Serializable> items = new ArrayList<>();
        if (!originalUsers.isEmpty()) {
            items.addAll(originalUsers);
        }
        if (!selectedUsers.isEmpty()) {
            items.addAll(selectedUsers);
        }
        if (editable) {
            // The "action_add" and "action_delete" texts are the keys ActionItemClick compares
            // against, so they must stay in sync.
            items.add(new MenuItemBeen(R.drawable.add_person, "action_add"));

            if (!selectedUsers.isEmpty() || !originalUsers.isEmpty()) {
                items.add(new MenuItemBeen(R.drawable.delete_person, "action_delete"));
            }
        }

        adapter.setItems(items);
    }

    @Override
    public View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();

        adapter = new ListDelegationAdapter<>();

        Resources resources = getResources();
        // Usable width is the screen width minus the default left margin on both sides, matching
        // the padding set below.
        int totalWidth = ScreenParams.screenWidth - resources.getDimensionPixelOffset(R.dimen.item_default_left_margin) * 2;

        int itemWidth = resources.getDimensionPixelOffset(R.dimen.add_member_item_width);
        // Example: a totalWidth of 1000 with itemWidth 150 gives 6 columns and 100px left over, so
        // the horizontal spacing is 100 / 5 = 20px between columns.
        int spanCount = totalWidth / itemWidth;
        // 横向间距
        int horizontalSpacing = (totalWidth - itemWidth * spanCount) / (spanCount - 1);
        int verticalSpacing = resources.getDimensionPixelOffset(R.dimen.add_member_item_height_spacing);

        recyclerView = new HeightBasedChildRecyclerView(activity);
        // 设置列表为GirdView
        recyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, horizontalSpacing, verticalSpacing, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int leftMargin = resources.getDimensionPixelOffset(R.dimen.item_default_left_margin);

        // This padding uses the same margin that was subtracted when computing totalWidth, so the
        // columns fill the padded width.
        recyclerView.setPadding(leftMargin, 0, leftMargin, 0);

        userDelegate = new AddMemberUserDelegate(activity);
        AddMemberActionDelegate actionDelegate = new AddMemberActionDelegate(activity);

        adapter.addDelegate(userDelegate);
        adapter.addDelegate(actionDelegate);

        userDelegate.setItemClickListener(new OpenMemberDetailClick(this));
        userDelegate.setItemClickListener(new RemoveMemberClick(this));
        actionDelegate.setOnItemClickListener(new ActionItemClick(this));

        // Must come after the adapter is created, because refreshItems writes into it.
        refreshItems();

        return recyclerView;
    }

    @Override
    protected String getPageName() {
        return AddMemberFragment.class.getSimpleName();
    }

    public void setEditable(boolean isEditable) {
        this.editable = isEditable;

        refreshItems();
    }

    public ArrayList<User> getOriginalUsers() {
        return originalUsers;
    }

    public ArrayList<User> getSelectedUsers() {
        return selectedUsers;
    }

    /**
     * Keeps only Contact entries from the new picks. Groups, departments and original members are
     * left out.
     */
    public ArrayList<Contact> getSelectedContacts() {
        ArrayList<Contact> selectedContacts = new ArrayList<>();

        for (User user : selectedUsers) {
            if (user instanceof Contact) {
                selectedContacts.add((Contact) user);
            }
        }

        return selectedContacts;
    }

    public ArrayList<Group> getSelectedGroups() {
        ArrayList<Group> groups = new ArrayList<>();

        for (User user : selectedUsers) {
            if (user instanceof Group) {
                groups.add((Group) user);
            }
        }

        return groups;
    }

    public ArrayList<Department> getSelectedDepartments() {
        ArrayList<Department> departments = new ArrayList<>();

        for (User user : selectedUsers) {
            if (user instanceof Department) {
                departments.add((Department) user);
            }
        }

        return departments;
    }

    /**
     * IDs follow the order of selectedUsers; original members are not included.
     */
    public ArrayList<Long> getSelectedUserIds() {
        ArrayList<Long> ids = new ArrayList<>();

        for (int i = 0, length = selectedUsers.size(); i < length; ++i) {
            ids.add(selectedUsers.get(i).getId());
        }
        return ids;
    }

    /**
     * The clear runs on the UI thread and is skipped once the fragment is detached. Original
     * members are kept.
     */
    public void resetSelection() {
        if (!isDetached()) {
            runOnUiThread(new ClearNewSelectionTask(this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 3 with non-null data is handled. The returned list replaces the
        // current picks rather than adding to them.
        if (3 == requestCode && data != null) {
            AppDebug.logDebug("wanpg", "AddMemberFragment--onActivityResult");
            // 加好友回
            selectedUsers.clear();

            // If the extra is missing, the picks stay empty after the clear above.
            if (data.hasExtra("selected_list")) {
                ArrayList items = (ArrayList) data.getSerializableExtra("selected_list");
                if (items != null) {
                    for (Object item : items) {
                        if (item instanceof User) {
                            selectedUsers.add((User) item);
                        }
                    }
                }
            }

            refreshItems();
            container.onMembersChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Prefers the parent fragment and falls back to the activity. If whichever one is used
        // does not implement AddMemberContainerInterface, the cast throws.
        container = (AddMemberContainerInterface) getParentFragment();
        if (container == null) {
            container = (AddMemberContainerInterface) getActivity();
        }

        Bundle bundle = getArguments();

        if (bundle != null) {
            ArrayList originalList = (ArrayList) bundle.getSerializable("original_list");
            if (originalList != null) {
                for (Object obj : originalList) {
                    if (obj instanceof User) {
                        originalUsers.add((User) obj);
                    }
                }
            }

            ArrayList items = (ArrayList) bundle.getSerializable("selected_list");

            if (items != null) {
                for (Object obj : items) {
                    if (obj instanceof User) {
                        selectedUsers.add((User) obj);
                    }
                }
            }

            // Defaults to editable when the flag is missing.
            editable = bundle.getBoolean("editable", true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaves deletion mode when the page stops. The isAdded check skips this when the view was
        // never built or the fragment is gone.
        if (adapter != null && isAdded()) {
            userDelegate.setSelectionMode(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the detail page that matches the member's type; a User of any other type is ignored.
     */
    static class OpenMemberDetailClick implements ItemClickListener<User> {
        final AddMemberFragment fragment;

        OpenMemberDetailClick(AddMemberFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(View view, User user, int position) {
            if (user instanceof Contact) {
                CybezoRedirector.openUserDetail(fragment.activity, user);
            } else if (user instanceof Department) {
                CybezoRedirector.openDepartmentList(fragment.activity, (Department) user, false);
            } else if (user instanceof Group) {
                CybezoRedirector.openGroupMembers(fragment.activity, (Group) user, false);
            }
        }
    }

    /**
     * Removes the tapped member from both lists; ArrayList.remove(Object) drops the first entry
     * equal to it. The container is notified after the grid is redrawn.
     */
    static class RemoveMemberClick implements ItemClickListener<User> {
        final AddMemberFragment fragment;

        RemoveMemberClick(AddMemberFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(View view, User user, int position) {
            fragment.selectedUsers.remove(user);
            fragment.originalUsers.remove(user);
            fragment.refreshItems();
            fragment.container.onMembersChanged();
        }
    }

    /**
     * The add tile hands control to the container. The delete tile flips the user delegate's
     * selection mode and redraws every row so they show the new mode.
     */
    static class ActionItemClick implements ItemClickListener<MenuItemBeen> {
        final AddMemberFragment fragment;

        ActionItemClick(AddMemberFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(View view, MenuItemBeen item, int position) {
            if ("action_add".equals(item.text)) {
                fragment.container.onAddMemberClicked();
            } else if ("action_delete".equals(item.text)) {
                fragment.userDelegate.setSelectionMode(!fragment.userDelegate.getSelectionMode());
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears the new picks and redraws; posted through runOnUiThread by resetSelection.
     */
    static class ClearNewSelectionTask implements Runnable {
        final AddMemberFragment fragment;

        ClearNewSelectionTask(AddMemberFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.selectedUsers.clear();
            fragment.refreshItems();
        }
    }
}
