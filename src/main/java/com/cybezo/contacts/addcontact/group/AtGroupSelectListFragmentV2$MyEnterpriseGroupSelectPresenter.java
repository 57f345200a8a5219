package com.cybezo.contacts.addcontact.group;

import adapterdelegates.adapter.ListDelegationAdapter;

import android.content.Context;

import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.folderlist.adapters.element.SearchElementDelegate;
import com.cybezo.framework.BasePageInterface;
import com.cybezo.model.user.Group;
import com.cybezo.network.scene.NetCallBack;
import com.cybezo.pousheng.R;
import com.cybezo.taskpoll.TaskBuilder;

import java.util.List;

/**
 * Presenter for the item-typed group picker. It keeps the fragment to reach fetchGroups and the
 * selection state.
 */
public class AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter extends AddMemberPresenter<Group> {

    final AtGroupSelectListFragmentV2 fragment;

    public AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter(AtGroupSelectListFragmentV2 fragment, BasePageInterface pageInterface, IMemberSelectView v) {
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
        // true makes rows bind with checkboxes. This assigns the field, while the local declared
        // below shadows it, so the field keeps the group delegate.
        itemDelegate = new AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$1(this, getPageContext(), true);
        padapter.addDelegate(itemDelegate);
        SearchElementDelegate itemDelegate =  new SearchElementDelegate(getPageContext());
        padapter.addDelegate(itemDelegate);
        itemDelegate.setOnItemClickListener(new AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$2(this));
    }

    @Override
    protected void loadMembers(NetCallBack<List<Group>> callBack) {
        // Loads through fetchGroups on a TaskBuilder task, so the item_typed_id parameter is
        // included in the request.
        TaskBuilder.getInstance().execute(new AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter$3(this, callBack));
    }

    private GroupItemDelegate itemDelegate;
}
