/*
 * Lets the user pick contact groups from a list, with a search row that hands off to the host
 * activity's contact search. The fragment reads an optional item_typed_id from its arguments in
 * onCreate, and fetchGroups adds it as a request parameter whenever it is non-empty. Its nested
 * presenter loads the list through a LoadGroupsTask, which calls fetchGroups with no filter and
 * reports the groups, or a failure, to the base presenter's callback. Checkbox state lives in the
 * fragment: the row delegate reads it with isItemSelected and isItemSelectable when binding, and
 * writes it with setItemSelected on each toggle.
 */
package com.cybezo.contacts.addcontact.group;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.folderlist.adapters.element.SearchElement;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.BaseActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Group;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.pousheng.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactType;
import com.cybezo.taskpoll.BaseProcessable;
import com.cybezo.taskpoll.TaskBuilder;

import java.util.HashMap;
import java.util.List;

public class AtGroupSelectListFragmentV2 extends MemberSelectListFragmentV2<Group> {
    /**
     * Set in onCreate by casting the host activity, so that activity must implement
     * IColleagueSearchManageView or the cast throws ClassCastException; the search row checks it
     * for null before use.
     */
    IColleagueSearchManageView colleagueSearchView;
    /**
     * Stays null until onCreate copies it from the arguments; while it is null or empty, no
     * item_typed_id parameter is sent.
     */
    private String itemTypedId = null;

    /**
     * Builds the argument Bundle for this fragment; the key must match the one onCreate reads, so
     * an id passed here reaches every group request.
     */
    public static Bundle newArguments(String itemTypeId) {
        Bundle bundle = new Bundle();
        bundle.putString("item_typed_id", itemTypeId);

        return bundle;
    }

    // An empty filter loads all contact groups, otherwise the groups are searched by the filter
    DataTypes.ContactsItemBundle fetchGroups(String filter) throws NetworkException {
        // The host activity must be a BaseActivity, since it is cast here and then handed to
        // NetworkManager as the Context.
        BaseActivity baseActivity = (BaseActivity) this.getActivity();

        HashMap<String, Object> params = new HashMap();
        // TextUtils.isEmpty is true for both null and a zero-length id, so the key is only added
        // for an id with at least one character.
        if (!TextUtils.isEmpty(this.itemTypedId)) {
            params.put("item_typed_id", this.itemTypedId);
        }

        // A null filter is handled like an empty one and takes the getContactGroups branch; a
        // non-empty filter goes to searchGroups with the same params and a fixed last argument of
        // 1.
        return filter == null || "".equals(filter)?NetworkManager.getOrCreateInstance((Context) baseActivity).getContactGroups(params, true, this):NetworkManager.getOrCreateInstance((Context) baseActivity).searchGroups(params, filter, true, Integer.valueOf(1).intValue());
    }


    @Override
    public void onActionLayoutReady(ActionLayoutManager actionManager) {
        // With no target fragment, the done action finishes the host activity; when a target
        // fragment is set, this listener does nothing on done.
        super.onActionLayoutReady(actionManager);
        if(actionManager != null) {
            actionManager.setActionListener(new ActionLayoutManager.ActionListener() {
                public void onDoneClicked() {
                    if(AtGroupSelectListFragmentV2.this.getTargetFragment() == null) {
                        AtGroupSelectListFragmentV2.this.getActivity().finish();
                    }

                }
            });
        }
    }

    @Override
    public AddMemberPresenter<Group> createPresenter() {
        // The fragment fills all three roles: the presenter's back-reference, its page interface
        // and its member-select view.
        return new MyEnterpriseGroupSelectPresenter(this, this, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null if no arguments were set, so the fragment must be created
        // with a Bundle, such as one from newArguments, or this line throws.
        itemTypedId = getArguments().getString("item_typed_id");
        colleagueSearchView = (IColleagueSearchManageView) getActivity();
    }

    /**
     * Keeps an explicit fragment reference because it is a static nested class; its helpers reach
     * fetchGroups, the selection state and the search view through it.
     */
    public static class MyEnterpriseGroupSelectPresenter extends AddMemberPresenter<Group> {

        final AtGroupSelectListFragmentV2 fragment;

        public MyEnterpriseGroupSelectPresenter(AtGroupSelectListFragmentV2 fragment, BasePageInterface pageInterface, IMemberSelectView v) {
            super(pageInterface, v);
            this.fragment = fragment;
        }

        @Override
        protected String getSearchHint() {
            return this.getText(R.string.search_groups);
        }

        @Override
        public String getTitle(Context paramContext) {
            return paramContext.getString(R.string.select_group);
        }

        @Override
        protected String getSortKey(Group paramGroup) {
            return paramGroup.getName_first_letter();
        }

        @Override
        public void addDelegates(ListDelegationAdapter padapter) {
            // Stored in the field; the true flag makes GroupItemDelegate bind rows with a checkbox
            // and click listeners instead of the plain layout.
            itemDelegate = new SelectableGroupDelegate(this, getPageContext(), true);
            padapter.addDelegate(itemDelegate);
            // This local variable shadows the itemDelegate field, so the field keeps the group
            // delegate while this one adds the search row after it.
            SearchElementDelegate itemDelegate =  new SearchElementDelegate(getPageContext());
            padapter.addDelegate(itemDelegate);
            // Setting the listener after addDelegate still takes effect because the adapter holds
            // this same delegate object.
            itemDelegate.setOnItemClickListener(new OnSearchRowClick(this));
        }

        @Override
        protected void loadMembers(NetCallBack<List<Group>> callBack) {
            // Hands the load to TaskBuilder; the result reaches callBack only through
            // LoadGroupsTask.onResult.
            TaskBuilder.getInstance().execute(new LoadGroupsTask(this, callBack));
        }

        private GroupItemDelegate itemDelegate;

        /**
         * Connects the generic row hooks to the fragment: row taps open the group's member list,
         * and checkbox toggles and bind-time checks go to the fragment's selection state.
         */
        static class SelectableGroupDelegate extends GroupItemDelegate {
            final MyEnterpriseGroupSelectPresenter presenter;

            SelectableGroupDelegate(MyEnterpriseGroupSelectPresenter paramMyEnterpriseGroupSelectPresenter, Context paramContext, boolean paramBoolean) {
                super(paramContext, paramBoolean);
                this.presenter = paramMyEnterpriseGroupSelectPresenter;
            }

            @Override
            public void onItemClick(View v, Group item, int position) {
                CybezoRedirector.openGroupMembers(this.presenter.fragment.getBaseActivity(), item, false);
            }

            @Override
            public void onItemCheckedChanged(View view, Group item, int position, boolean isSelect) {
                this.presenter.fragment.setItemSelected(item, isSelect);
            }

            @Override
            protected boolean isChecked(Group item) {
                // Read on every bind, so a rebind shows whatever the fragment currently records
                // for this group.
                return this.presenter.fragment.isItemSelected(item);
            }

            @Override
            protected boolean isCheckable(Group item) {
                return this.presenter.fragment.isItemSelectable(item);
            }
        }

        static class OnSearchRowClick implements ItemClickListener<SearchElement> {
            final MyEnterpriseGroupSelectPresenter presenter;

            OnSearchRowClick(MyEnterpriseGroupSelectPresenter paramMyEnterpriseGroupSelectPresenter) {
                this.presenter = paramMyEnterpriseGroupSelectPresenter;
            }

            @Override
            public void onItemClick(View view, SearchElement item, int position) {
                if (this.presenter.fragment.colleagueSearchView != null) {
                    this.presenter.fragment.colleagueSearchView.openContactSearch(ContactType.group);
                }
            }
        }

        /**
         * process fetches the full group list, and onResult turns the outcome into a success or a
         * failure on the base presenter's callback.
         */
        static class LoadGroupsTask extends BaseProcessable<DataTypes.ContactsItemBundle> {
            final MyEnterpriseGroupSelectPresenter presenter;
            final NetCallBack callBack;

            LoadGroupsTask(MyEnterpriseGroupSelectPresenter paramMyEnterpriseGroupSelectPresenter, NetCallBack paramNetCallBack) {
                super();
                this.presenter = paramMyEnterpriseGroupSelectPresenter;
                this.callBack = paramNetCallBack;
            }

            @Override
            protected DataTypes.ContactsItemBundle process(Bundle data) {
                DataTypes.ContactsItemBundle bundle = null;
                try {
                    // A null filter selects the getContactGroups branch, so this always loads all
                    // groups and never searches.
                    bundle = this.presenter.fragment.fetchGroups(null);
                } catch (NetworkException e) {
                    // The caught exception is only printed; bundle stays null, and onResult then
                    // reports a new NetworkException instead of this one.
                    e.printStackTrace();
                }
                return bundle;
            }

            @Override
            protected void onResult(DataTypes.ContactsItemBundle table) {
                if (table != null) {
                    // Only the groups field of the bundle is passed on.
                    this.callBack.onSuccess(table.groups);
                } else {
                    this.callBack.onFailure(new NetworkException());
                }
            }
        }
    }
}
