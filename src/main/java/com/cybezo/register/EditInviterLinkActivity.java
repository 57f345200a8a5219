/*
 * Reuses the invite-creation screen to edit an existing link: the inherited button flow requests a
 * new link, and the new link goes back to the caller instead of opening the send screen. The
 * starting link comes from saved instance state, or from the stored setting on a fresh start.
 */
package com.cybezo.register;

import android.content.Intent;
import android.os.Bundle;

import com.cybezo.actionbar.ActionBarHelperNew;
import com.cybezo.model.DataTypes.InviteLinkResponse;
import com.cybezo.pousheng.R;
import com.cybezo.utils.AppStateManager;
import com.cybezo.utils.SettingProvider;

public class EditInviterLinkActivity extends UserInviterCreateActivity {

    @Override
    protected void onInviteLinkCreated(long expireDuration) {
        Intent intent = new Intent();
        intent.putExtra("invite_link",inviteLink);
        // -1 is Activity.RESULT_OK, and the caller reads the new link from the "invite_link"
        // extra; unlike the parent, nothing is saved to settings here.
        setResult(-1,intent);
        finish();
    }

    @Override
    public boolean onContentReady() {
        if(AppStateManager.hasRootTask(this)){
            ActionBarHelperNew.setActionBarTitle(this,getString(R.string.edit_invite_link),true);
        }
        return true;
    }

    @Override
    protected void setupCreateButton() {
        super.setupCreateButton();
        createButton.setText(R.string.update_invite_link);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState !=null && savedInstanceState.containsKey("invite_link")){
            inviteLink = (InviteLinkResponse) savedInstanceState.getSerializable("invite_link");
        }else{
            inviteLink = SettingProvider.getInviteLink(this);
        }
    }
}
