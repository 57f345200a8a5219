/*
 * Mail tab of the outside invite: it plugs its layout, e-mail field, address check and
 * presenter.inviteByEmail call into the shared invite flow.
 */
package com.cybezo.collab.invite;

import android.util.Patterns;

import com.cybezo.pousheng.R;

/**
 * E-mail tab of InviterOutsideCollabActivity: the address must be well formed.
 */
public class OutSideMailFragment extends OutSideInviteFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_outside_mail;
    }

    @Override
    protected int getAddressFieldId() {
        return R.id.et_email;
    }

    @Override
    protected boolean isAddressValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    protected int getInvalidAddressText() {
        return R.string.exception_invalid_email;
    }

    @Override
    protected void sendInvite(String email, String role, String message) {
        presenter.inviteByEmail(email, role, message);
    }

    @Override
    protected String getPageName() {
        return "OutSideMailInvite";
    }
}
