package com.cybezo.contacts.addcontact.group;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;

import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Group;
import com.cybezo.network.restful.GroupApi;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.network.scene.NetEngine;
import com.cybezo.pousheng.R;

import java.util.List;

/**
 * Presenter for the plain group picker. It loads groups through NetEngine, with no item_typed_id
 * parameter.
 */
public class GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter extends AddMemberPresenter<Group> {

    final GroupSelectListFragmentV2 fragment;

    public GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter(GroupSelectListFragmentV2 fragment, BasePageInterface pageInterface, IMemberSelectView v) {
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
        // true binds rows with checkboxes. The local declared below shadows this field, so the
        // field keeps the group delegate.
        itemDelegate = new GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$1(this, getPageContext(), true);
        padapter.addDelegate(itemDelegate);
        SearchElementDelegate itemDelegate =  new SearchElementDelegate(getPageContext());
        // The search row's click listener is attached before the delegate is handed to the
        // adapter.
        itemDelegate.setOnItemClickListener(new GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$2(this));
        padapter.addDelegate(itemDelegate);
    }

    @Override
    protected void loadMembers(NetCallBack<List<Group>> callBack) {
        // Posts the group list request and parses the body as GroupListResponse. The callback $3
        // then unwraps it to the group list.
        NetEngine.post().withParams(GroupApi.getGroupList()).request(DataTypes.GroupListResponse.class).request(new GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$3(this, callBack));
    }

    private GroupItemDelegate itemDelegate;
}
