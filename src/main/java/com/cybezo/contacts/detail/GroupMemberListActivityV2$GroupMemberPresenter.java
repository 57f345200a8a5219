package com.cybezo.contacts.detail;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;

import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.DataTypes.GroupMemberListBundle;
import com.cybezo.model.user.GroupContact;
import com.cybezo.network.restful.GroupApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.pousheng.R;

import java.util.List;

/**
 * Supplies the group-specific parts of the member list: title, search hint, sort letter, row
 * delegates and the load request.
 */
class GroupMemberListActivityV2$GroupMemberPresenter extends AddMemberPresenter<GroupContact> {

    final
    GroupMemberListActivityV2 activity;

    public GroupMemberListActivityV2$GroupMemberPresenter(GroupMemberListActivityV2 context, BasePageInterface basePageInterface, IMemberSelectView<GroupContact> memberSelectView) {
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
        // The letter this contact is grouped under for the side bar.
        return user.getName_first_letter();
    }

    @Override
    public void addDelegates(ListDelegationAdapter adapter) {
        // Contact rows first, then the search element row.
        adapter.addDelegate(new GroupMemberListActivityV2$GroupMemberPresenter$1(this, getPageContext(), false));
        adapter.addDelegate(new SearchElementDelegate(getPageContext()));
    }

    @Override
    protected void loadMembers(final NetCallBack<List<GroupContact>> successCall) {
        // Requests the users of this group. isFromCollab is sent with the request, and the third
        // parameter is null.
        NetEngine.post()
                .withParams(GroupApi.getGroupUserList(activity.group.getId(), activity.isFromCollab, null))
                .request(DataTypes.GroupMemberListBundle.class)
                .request(new GroupMemberListActivityV2$GroupMemberPresenter$2(this, successCall));

    }

}
