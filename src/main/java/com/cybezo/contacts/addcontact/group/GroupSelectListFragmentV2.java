/*
 * Shows the user's contact groups as a checkable list, with a search row that opens the contact
 * search limited to groups. Its nested presenter posts the group-list request through NetEngine,
 * and a GroupListCallBack unwraps the response to the group list for the base presenter's
 * callback, passing failures through unchanged. Row taps open a group's member list, while
 * checkbox toggles and bind-time checks go to the fragment's selection state through
 * isItemSelected, isItemSelectable and setItemSelected. When no target fragment is set, the done
 * action finishes the host activity.
 */
package com.cybezo.contacts.addcontact.group;

import adapterdelegates.ItemClickListener;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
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
import com.cybezo.network.restful.GroupApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.pousheng.R;
import com.cybezo.search.contact.ContactType;

import java.util.List;

public class GroupSelectListFragmentV2 extends MemberSelectListFragmentV2<Group> {
    @Override
    public void onActionLayoutReady(ActionLayoutManager actionManager) {
        super.onActionLayoutReady(actionManager);
        if(actionManager != null) {
            actionManager.setActionListener(new ActionLayoutManager.ActionListener() {
                public void onDoneClicked() {
                    // With a target fragment set, this listener takes no action on done.
                    if(GroupSelectListFragmentV2.this.getTargetFragment() == null) {
                        GroupSelectListFragmentV2.this.getActivity().finish();
                    }

                }
            });
        }
    }

    @Override
    public AddMemberPresenter<Group> createPresenter() {
        // The host activity is cast to BaseActivity for the page interface, so any other activity
        // type throws ClassCastException; the fragment serves as both back-reference and
        // member-select view.
        return new MyEnterpriseGroupSelectPresenter(this, (BaseActivity) getActivity(), this);
    }

    public static class MyEnterpriseGroupSelectPresenter extends AddMemberPresenter<Group> {

        /**
         * Held explicitly because the presenter is a static nested class; the row delegate and the
         * search listener reach selection state and the search view through it.
         */
        final GroupSelectListFragmentV2 fragment;

        public MyEnterpriseGroupSelectPresenter(GroupSelectListFragmentV2 fragment, BasePageInterface pageInterface, IMemberSelectView v) {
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
            // Groups sort by the first letter of their name.
            return paramGroup.getName_first_letter();
        }

        @Override
        public void addDelegates(ListDelegationAdapter padapter) {
            // The true flag makes GroupItemDelegate bind checkbox and click listeners, which
            // SelectableGroupDelegate routes to the fragment.
            itemDelegate = new SelectableGroupDelegate(this, getPageContext(), true);
            padapter.addDelegate(itemDelegate);
            // This local shadows the itemDelegate field, so the field keeps the group delegate;
            // the search row delegate is registered second, with its listener attached before it
            // is added.
            SearchElementDelegate itemDelegate =  new SearchElementDelegate(getPageContext());
            itemDelegate.setOnItemClickListener(new OnSearchRowClick(this));
            padapter.addDelegate(itemDelegate);
        }

        @Override
        protected void loadMembers(NetCallBack<List<Group>> callBack) {
            // Posts the group list request and parses the body as GroupListResponse. The callback GroupListCallBack
            // then unwraps it to the group list.
            NetEngine.post().withParams(GroupApi.getGroupList()).request(DataTypes.GroupListResponse.class).request(new GroupListCallBack(this, callBack));
        }

        private GroupItemDelegate itemDelegate;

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
                return this.presenter.fragment.isItemSelected(item);
            }

            @Override
            protected boolean isCheckable(Group item) {
                // Whether a checkbox can be toggled is decided by the fragment for each group on
                // every bind.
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
                // The view from getColleagueSearchView opens the contact search restricted to
                // groups.
                this.presenter.fragment.getColleagueSearchView().openContactSearch(ContactType.group);
            }
        }

        /**
         * Adapts the GroupListResponse callback to the List<Group> callback that the base
         * presenter supplied.
         */
        static class GroupListCallBack implements NetCallBack<DataTypes.GroupListResponse> {
            final MyEnterpriseGroupSelectPresenter presenter;
            final NetCallBack callBack;

            GroupListCallBack(MyEnterpriseGroupSelectPresenter paramMyEnterpriseGroupSelectPresenter, NetCallBack paramNetCallBack) {
                this.presenter = paramMyEnterpriseGroupSelectPresenter;
                this.callBack = paramNetCallBack;
            }

            @Override
            public void onSuccess(DataTypes.GroupListResponse table) {
                // A null response still counts as success and delivers a null list, not a failure.
                this.callBack.onSuccess(table != null ? table.groups : null);
            }

            @Override
            public void onFailure(NetworkException e) {
                // The network exception reaches the base callback unchanged.
                this.callBack.onFailure(e);
            }
        }
    }
}
