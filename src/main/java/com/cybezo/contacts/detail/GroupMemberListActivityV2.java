/*
 * Lists the members of one group, with an alphabet side bar and pull-to-refresh. onCreate reads
 * the group and collaboration flag from the intent, binds the views, creates the presenter and
 * lets it register its row delegates on the adapter. onPostCreate then shows the loading state and
 * asks the presenter to refresh. The presenter fetches members through loadMembers, and its
 * results come back through showItems and setLetters. The presenter and listener classes hold a
 * reference to this activity and read its fields directly, so those fields must be set before any
 * of them run.
 */
package com.cybezo.contacts.detail;

import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.contacts.assort.AssortView;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.GroupMemberListBundle;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.GroupContact;
import com.cybezo.network.NetworkException;
import com.cybezo.network.restful.GroupApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.pousheng.R;
import com.cybezo.view.CustomRefreshLayout;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.List;

/**
 * 通讯录群组成员列表
 */
public class GroupMemberListActivityV2 extends BaseActionBarActivity implements IMemberSelectView<GroupContact> {

    @ViewBind(viewId = R.id.list)
    protected RecyclerView recyclerView;

    @ViewBind(viewId = R.id.sideBar)
    protected AssortView sideBar;
    @ViewBind(viewId = R.id.page_content)
    PageContainer pageContainer;
    @ViewBind(viewId = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;

    Group group;
    ListDelegationAdapter<Serializable> adapter;
    AddMemberPresenter<GroupContact> presenter;
    boolean isFromCollab;

    @Override
    public void showItems(List<Serializable> members) {
        hideLoading();
        adapter.setItems(members);
    }

    @Override
    public void setLetters(List<String> letters) {
        sideBar.setLetters(letters);
    }

    @Override
    public boolean onContentReady() {
        // Sets the action bar title to the group name; the intent must carry the group, or this
        // dereferences null.
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().setTitle(group.getName()).build());
        return false;
    }

    public AddMemberPresenter<GroupContact> createPresenter() {
        // The activity fills three roles: the presenter's owner, its page interface and the view
        // it reports members to.
        return new GroupMemberPresenter(this, this, this);
    }

    void showLoading() {
        // Posted through runOnUiThread so it can be called from any thread.
        this.runOnUiThread(new EnterLoadingState(this));

    }

    void hideLoading() {
        this.runOnUiThread(new LeaveLoadingState(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = (Group) getIntent().getSerializableExtra("groupinfo");
        isFromCollab = getIntent().getBooleanExtra("is_from_collab", false);
        setContentView(R.layout.member_with_sidebar_layout);
        // Binding must come before any use of the annotated view fields below.
        ViewBinder.bind(this);

        // The presenter must exist before setupAdapter and before the side bar and refresh
        // listeners can reach it.
        presenter = createPresenter();

        sideBar.setOnTouchAssortListener(new ScrollToLetterOnTouch(this));
        refreshLayout.setOnRefreshListener(new ReloadOnRefresh(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(this));
        adapter = new ListDelegationAdapter<Serializable>();
        // Delegates are registered before the adapter is attached to the RecyclerView.
        presenter.setupAdapter(adapter);
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the views, adapter and presenter are ready when the first load
        // starts.
        showLoading();
        presenter.refresh();
    }

    static class ScrollToLetterOnTouch implements AssortView.OnTouchAssortListener {

        final
        GroupMemberListActivityV2 activity;

        ScrollToLetterOnTouch(GroupMemberListActivityV2 activity) {
            this.activity = activity;
        }

        @Override
        public void onTouchEnd() {

        }

        @Override
        public void onLetterSelected(String letter) {
            // Finds the header element for the touched letter and scrolls to its position in the
            // current items; a letter with no header, or one not in the list, leaves the scroll
            // position unchanged.
            Serializable letterMode = this.activity.presenter.getTitleElement(letter);
            if (letterMode != null) {
                int indexOf = this.activity.adapter.getItems().indexOf(letterMode);
                if (indexOf >= 0) {
                    this.activity.recyclerView.scrollToPosition(indexOf);
                }
            }

        }

    }

    /**
     * Pull-to-refresh reloads the members. The spinner is stopped by hideLoading once showItems
     * runs.
     */
    static class ReloadOnRefresh implements SwipeRefreshLayout.OnRefreshListener {

        final
        GroupMemberListActivityV2 activity;

        ReloadOnRefresh(GroupMemberListActivityV2 activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh() {
            this.activity.presenter.refresh();
        }

    }

    /**
     * Hides the list and shows the page-level loading indicator.
     */
    static class EnterLoadingState implements Runnable {

        final
        GroupMemberListActivityV2 activity;

        EnterLoadingState(GroupMemberListActivityV2 activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            this.activity.recyclerView.setVisibility(View.GONE);
            this.activity.pageContainer.setIsLoading(true);
        }

    }

    static class LeaveLoadingState implements Runnable {

        final
        GroupMemberListActivityV2 activity;

        LeaveLoadingState(GroupMemberListActivityV2 activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            this.activity.recyclerView.setVisibility(View.VISIBLE);
            this.activity.pageContainer.setIsLoading(false);
            // Also stops the pull-to-refresh indicator, so one path ends both the first load and
            // later refreshes.
            this.activity.refreshLayout.finishRefresh();
        }

    }

    /**
     * Supplies the group-specific parts of the generic member presenter: the search hint, the
     * title, the sort key, the row delegates and the network load.
     */
    static class GroupMemberPresenter extends AddMemberPresenter<GroupContact> {

        final
        GroupMemberListActivityV2 activity;

        public GroupMemberPresenter(GroupMemberListActivityV2 context, BasePageInterface basePageInterface, IMemberSelectView<GroupContact> memberSelectView) {
            super(basePageInterface, memberSelectView);
            this.activity = context;
        }

        @Override
        protected String getSearchHint() {
            return getText(R.string.search_group_members);
        }

        @Override
        public String getTitle(Context context) {
            return activity.group.getName();
        }

        @Override
        protected String getSortKey(GroupContact user) {
            // Each member's stored first-letter field is the key it is sorted by.
            return user.getName_first_letter();
        }

        @Override
        public void addDelegates(ListDelegationAdapter adapter) {
            // Member rows are single-select and open contact details; a search element delegate is
            // also registered.
            adapter.addDelegate(new MemberRowDelegate(this, getPageContext(), false));
            adapter.addDelegate(new SearchElementDelegate(getPageContext()));
        }

        @Override
        protected void loadMembers(final NetCallBack<List<GroupContact>> successCall) {
            // Posts a group user list request with the group id and collaboration flag, parses the
            // reply as GroupMemberListBundle and hands it to ForwardUsersCallback.
            NetEngine.post()
                    .withParams(GroupApi.getGroupUserList(activity.group.getId(), activity.isFromCollab, null))
                    .request(DataTypes.GroupMemberListBundle.class)
                    .request(new ForwardUsersCallback(this, successCall));

        }

        static class MemberRowDelegate extends ContactItemDelegate {

            final
            GroupMemberPresenter presenter;

            MemberRowDelegate(GroupMemberPresenter presenter, Context context, boolean multiSelect) {
                super(context, multiSelect);
                this.presenter = presenter;
            }

            @Override
            public void onItemClick(View view, Contact selectedUser, int position) {
                // Opens the tapped member's detail page, passing 0L as the third argument.
                CybezoRedirector.openContactDetail(presenter.activity, selectedUser, 0L);
            }

        }

        static class ForwardUsersCallback implements NetCallBack<DataTypes.GroupMemberListBundle> {

            final
            GroupMemberPresenter presenter;
            /**
             * Raw type, so it takes both the users list and a NetworkException without casts.
             */
            final NetCallBack successCall;

            ForwardUsersCallback(GroupMemberPresenter presenter, NetCallBack successCall) {
                this.presenter = presenter;
                this.successCall = successCall;
            }

            @Override
            public void onSuccess(DataTypes.GroupMemberListBundle result) {
                // Only a response with the success flag set is forwarded, and then only its users list is
                // passed on; one without it is reported as a failure.
                if (result.success)
                    successCall.onSuccess(result.users);
                else
                    successCall.onFailure(new NetworkException());
            }

            @Override
            public void onFailure(NetworkException e) {
                // Network failures are passed on unchanged.
                successCall.onFailure(e);
            }

        }
    }
}
