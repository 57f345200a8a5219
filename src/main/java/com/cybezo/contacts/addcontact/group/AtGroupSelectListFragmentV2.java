package com.cybezo.contacts.addcontact.group;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Group;
import com.cybezo.network.NetworkException;
import com.cybezo.network.NetworkManager;
import com.cybezo.search.common.IColleagueSearchManageView;

import java.util.HashMap;

public class AtGroupSelectListFragmentV2 extends MemberSelectListFragmentV2<Group> {
    IColleagueSearchManageView colleagueSearchView;
    private String itemTypedId = null;

    /**
     * Builds the arguments this fragment expects. The key must match the one read in onCreate. A
     * null or empty id is stored as given, and fetchGroups then leaves the parameter out.
     */
    public static Bundle newArguments(String itemTypeId) {
        Bundle bundle = new Bundle();
        bundle.putString("item_typed_id", itemTypeId);

        return bundle;
    }

    // An empty filter loads all contact groups, otherwise the groups are searched by the filter
    DataTypes.ContactsItemBundle fetchGroups(String filter) throws NetworkException {
        BaseActivity baseActivity = (BaseActivity) this.getActivity();

        HashMap<String, Object> params = new HashMap();
        // item_typed_id is sent only when set, so a fragment built without it queries groups with
        // no type restriction.
        if (!TextUtils.isEmpty(this.itemTypedId)) {
            params.put("item_typed_id", this.itemTypedId);
        }

        // A null filter counts as empty. A NetworkException from either call propagates to the
        // caller.
        return filter == null || "".equals(filter)?NetworkManager.getOrCreateInstance((Context) baseActivity).getContactGroups(params, true, this):NetworkManager.getOrCreateInstance((Context) baseActivity).searchGroups(params, filter, true, Integer.valueOf(1).intValue());
    }


    @Override
    public void onActionLayoutReady(ActionLayoutManager actionManager) {
        super.onActionLayoutReady(actionManager);
        if(actionManager != null) {
            actionManager.setActionListener(new ActionLayoutManager.ActionListener() {
                public void onDoneClicked() {
                    // Done closes the activity only when no target id is set. With a target id,
                    // this listener does nothing.
                    if(AtGroupSelectListFragmentV2.this.getTargetFragment() == null) {
                        AtGroupSelectListFragmentV2.this.getActivity().finish();
                    }

                }
            });
        }
    }

    @Override
    public AddMemberPresenter<Group> createPresenter() {
        return new AtGroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter(this, this, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be created with a bundle such as
        // newArguments().
        itemTypedId = getArguments().getString("item_typed_id");
        // The host activity must implement IColleagueSearchManageView, or this cast throws
        // ClassCastException.
        colleagueSearchView = (IColleagueSearchManageView) getActivity();
    }
}
