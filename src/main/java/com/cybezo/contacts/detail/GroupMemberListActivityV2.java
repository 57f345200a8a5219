package com.cybezo.contacts.detail;

import adapterdelegates.ListDividerItemDecoration;
import adapterdelegates.adapter.ListDelegationAdapter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.contacts.assort.AssortView;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.GroupContact;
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

    /**
     * Called by the presenter with a loaded list; it ends the loading state before the rows are
     * handed to the adapter.
     */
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
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().setTitle(group.getName()).build());
        return false;
    }

    /**
     * The activity serves as context, page interface and member view.
     */
    public AddMemberPresenter<GroupContact> createPresenter() {
        return new GroupMemberListActivityV2$GroupMemberPresenter(this, this, this);
    }

    /**
     * Posted via runOnUiThread so it can be called off the main thread. When already on the UI
     * thread it runs at once.
     */
    void showLoading() {
        this.runOnUiThread(new GroupMemberListActivityV2$3(this));

    }

    /**
     * Also stops the pull-to-refresh spinner, so it ends both the first load and later refreshes.
     */
    void hideLoading() {
        this.runOnUiThread(new GroupMemberListActivityV2$4(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The group must be read before the presenter is created, because the title and the load
        // request both use it.
        group = (Group) getIntent().getSerializableExtra("groupinfo");
        isFromCollab = getIntent().getBooleanExtra("is_from_collab", false);
        setContentView(R.layout.member_with_sidebar_layout);
        // Binding must come before any use of the annotated views below.
        ViewBinder.bind(this);

        presenter = createPresenter();

        sideBar.setOnTouchAssortListener(new GroupMemberListActivityV2$1(this));
        refreshLayout.setOnRefreshListener(new GroupMemberListActivityV2$2(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(this));
        adapter = new ListDelegationAdapter<Serializable>();
        // The presenter receives the adapter before the adapter is attached to the list.
        presenter.setupAdapter(adapter);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Loading starts here, after onCreate has bound the views and created the presenter.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showLoading();
        presenter.refresh();
    }
}
