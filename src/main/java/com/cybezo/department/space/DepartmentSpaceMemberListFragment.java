/*
 * Shows a department's members in a pull-to-refresh list headed by a search row and a filter
 * title. loadMembers fetches contacts through ContactOperatorHelper, asking for all members unless
 * directMembersOnly is set. On a successful result it copies them into the adapter and rebuilds
 * its rows. The filter title opens a bottom menu; picking a different scope flips
 * directMembersOnly and reloads. The initial fetch starts when the page view is created, with a
 * loading view shown until the first result arrives.
 */
package com.cybezo.department.space;

import adapterdelegates.ItemClickListener;
import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.CybezoRedirector;
import com.cybezo.common.MenuItemBeen;
import com.cybezo.contacts.business.ContactOperatorHelper;
import com.cybezo.department.delegate.DepartmentMemberItemDelegate;
import com.cybezo.dialog.SlidingMenuFactory;
import com.cybezo.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.folderlist.adapters.element.TitleElement;
import com.cybezo.folderlist.adapters.element.TitleElementDelegate;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.network.NetworkException;
import com.cybezo.pousheng.R;
import com.cybezo.utils.SettingProvider;
import com.cybezo.view.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class DepartmentSpaceMemberListFragment extends BaseFragment {


    /**
     * Combines three delegates for member rows, the search row and the filter title, and keeps its
     * own copy of the loaded members so rows can be rebuilt without refetching.
     */
    static class SpaceMemberListAdapter extends ListDelegationAdapter {
        /**
         * Final and only changed through setContacts, which clears it before copying.
         */
        private final List<Contact> contacts = new ArrayList<>();
        private Context context;
        private User user;
        private DepartmentMemberItemDelegate memberDelegate;
        private SearchElementDelegate searchDelegate;
        ItemClickListener<Contact> contactClickListener;
        ItemClickListener<TitleElement> titleClickListener;

        public SpaceMemberListAdapter(Context context, User user) {
            this.context = context;
            this.user = user;
            initDelegates();
        }

        private void initDelegates() {
            // The click is forwarded to contactClickListener as it is at click time, so the
            // listener can be set after construction.
            memberDelegate = new DepartmentMemberItemDelegate(context, SettingProvider.getContact(context), false) {
                @Override
                public void onItemClick(View v, Contact item, int position) {
                    if (contactClickListener != null) {
                        contactClickListener.onItemClick(v, item, position);
                    }
                }
            };
            // The given user is passed to the member delegate; the fragment supplies the
            // department's director here.
            memberDelegate.setCurrentUser(user);
            searchDelegate = new SearchElementDelegate(context);
            addDelegate(memberDelegate);
            addDelegate(searchDelegate);
            TitleElementDelegate titleDelegate = new TitleElementDelegate(context);
            titleDelegate.setItemClickListener(new ItemClickListener<TitleElement>() {
                @Override
                public void onItemClick(View v, TitleElement item, int position) {
                    if (titleClickListener != null) {
                        titleClickListener.onItemClick(v, item, position);
                    }
                }
            });
            addDelegate(titleDelegate);
        }

        /**
         * Relies on searchDelegate having been created by the constructor's initDelegates call.
         */
        public void setSearchClickListener(ItemClickListener<SearchElement> listener) {
            searchDelegate.setOnItemClickListener(listener);
        }

        // Rebuilds the list: search entry, filter title, then the loaded members
        public void refreshItems(boolean directMembersOnly) {
            // Untyped because the rows mix search, title and contact objects.
            List list = new ArrayList();
            list.add(new SearchElement(context.getString(R.string.search_members)));
            // The title names the scope currently shown, and its action text opens the filter.
            TitleElement titleItem = new TitleElement(context.getString(directMembersOnly ? R.string.direct_members : R.string.all_members));
            titleItem.actionText = context.getString(R.string.fliter_member);
            titleItem.arrowDirection = TitleElement.ArrowDirection.down;
            list.add(titleItem);
            // With no members loaded the list holds just the two header rows.
            list.addAll(contacts);
            setItems(list);
        }

        public void setContactClickListener(ItemClickListener<Contact> contactClickListener) {
            this.contactClickListener = contactClickListener;
        }

        public void setTitleClickListener(ItemClickListener<TitleElement> titleClickListener) {
            this.titleClickListener = titleClickListener;
        }

        /**
         * Null or an empty list leaves the adapter with no members.
         */
        public void setContacts(List<Contact> contacts) {
            this.contacts.clear();
            if (contacts != null && !contacts.isEmpty()) {
                this.contacts.addAll(contacts);
            }
        }
    }

    SpaceMemberListAdapter adapter;
    RecyclerView recyclerView;
    View loadingView;
    Department department;
    /**
     * Starts false, so the first load asks for all members.
     */
    boolean directMembersOnly = false;
    CustomRefreshLayout refreshLayout;

    final void loadMembers() {
        // The third argument is the negation of directMembersOnly, so true requests all members.
        ContactOperatorHelper.loadContacts(getActivity(), department, !directMembersOnly, new ContactOperatorHelper.OperatorCallBack<DataTypes.DepartmentContactsBundle>() {
            @Override
            public void onError(NetworkException networkException) {
                handleNetworkError(networkException);
            }

            @Override
            public boolean isAttached() {
                // Always reports attached, so the result is delivered even if the page has gone.
                return true;
            }

            @Override
            public boolean onResult(final DataTypes.DepartmentContactsBundle object) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // The spinner and loading view are cleared on every result, but rows
                        // change only on success; otherwise the previous list stays.
                        refreshLayout.setRefreshing(false);
                        if (object != null && object.success) {
                            adapter.setContacts(object.users);
                            adapter.refreshItems(directMembersOnly);
                        }
                    }
                });
                return false;
            }
        });
    }

    final void showFilterMenu() {
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getActivity()).createMemberScopeDialog(directMembersOnly);
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onItemClick(MenuItemBeen item, View anchor, int position) {
                // Only the item whose text equals the direct-members label selects that scope; any
                // other item means all members.
                boolean directMemberOnly = false;
                if (getString(R.string.direct_members).equals(item.text)) {
                    directMemberOnly = true;
                }
                // Reloads only on a real change; picking the current scope does nothing.
                if (directMembersOnly != directMemberOnly) {
                    directMembersOnly = directMemberOnly;
                    // Shows the pull-to-refresh spinner because the full loading view is used only
                    // for the first load.
                    refreshLayout.setRefreshing(true);
                    loadMembers();
                }
            }
        });
        dialog.show(activity, "department_member_filter");
    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.department_space_folder_list, null);
        refreshLayout = (CustomRefreshLayout) layout.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMembers();
            }
        });
        recyclerView = (RecyclerView) layout.findViewById(R.id.list);
        loadingView = layout.findViewById(R.id.loading);
        // Loading view stays up and the list hidden until the first result arrives.
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        // Needs department, so onCreate must have run before the view is built.
        adapter = new SpaceMemberListAdapter(getActivity(), department.getDirector());
        adapter.setContactClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View v, Contact item, int position) {
                if (item != null) {
                    // Null rows are skipped; -1L is passed as the third argument for every member.
                    CybezoRedirector.openContactDetail(getActivity(), item, -1L);
                }
            }
        });
        adapter.setSearchClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View v, SearchElement item, int position) {
                CybezoRedirector.openDepartmentMemberSearch(getActivity(), department);
            }
        });
        adapter.setTitleClickListener(new ItemClickListener<TitleElement>() {
            @Override
            public void onItemClick(View v, TitleElement item, int position) {
                showFilterMenu();
            }
        });
        recyclerView.setAdapter(adapter);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // First fetch, made once the adapter and views it updates exist.
        loadMembers();
        return layout;
    }

    @Override
    protected String getPageName() {
        return DepartmentSpaceMemberListFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read under the same "department" key the parent fragment passes to its tabs.
        department = (Department) getArguments().getSerializable("department");
    }
}
