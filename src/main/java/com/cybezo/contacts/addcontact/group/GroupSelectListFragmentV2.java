package com.cybezo.contacts.addcontact.group;

import com.cybezo.actionbar.ActionLayoutManager;
import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.framework.BaseActivity;
import com.cybezo.model.user.Group;

/**
 * Group picker without an item-typed id. Groups come from GroupApi.getGroupList().
 */
public class GroupSelectListFragmentV2 extends MemberSelectListFragmentV2<Group> {
    @Override
    public void onActionLayoutReady(ActionLayoutManager actionManager) {
        super.onActionLayoutReady(actionManager);
        if(actionManager != null) {
            actionManager.setActionListener(new ActionLayoutManager.ActionListener() {
                public void onDoneClicked() {
                    // Done finishes the activity only when no target id is set.
                    if(GroupSelectListFragmentV2.this.getTargetFragment() == null) {
                        GroupSelectListFragmentV2.this.getActivity().finish();
                    }

                }
            });
        }
    }

    @Override
    public AddMemberPresenter<Group> createPresenter() {
        // The host activity must be a BaseActivity, or this cast throws.
        return new GroupSelectListFragmentV2$MyEnterpriseGroupSelectPresenter(this, (BaseActivity) getActivity(), this);
    }
}
