/*
 * Base for the outside-invite tabs: each subclass supplies its layout, address field id, validity
 * rule, invalid-address text and send call, and this class wires the shared views and runs the
 * checks around them. onCreate takes the presenter and starting role from the host activity, which
 * must implement CollabInvitePresenter.PresenterGetInterface and extend BaseCollabActivity and
 * BaseActionBarActivity. createPageView binds the shared views before calling bindTabViews, and
 * onResume registers the tab as the presenter's view. The chosen role survives recreation through
 * the "collaber_roles" key and is replaced by the role picker's result.
 */
package com.cybezo.collab.invite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.collab.BaseCollabActivity;
import com.cybezo.collab.presenter.CollabInvitePresenter;
import com.cybezo.collab.presenter.ICollabInviteView;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.pousheng.R;

/**
 * The invite-send flow the tabs of InviterOutsideCollabActivity share: one address field, the
 * role row and an optional message. Send (the activity's right button) is enabled while the
 * address is valid and runs refresh through the presenter.
 */
public abstract class OutSideInviteFragment extends BaseFragment implements ICollabInviteView {

    /**
     * Owned by the host activity; all tabs share the same presenter instance.
     */
    CollabInvitePresenter presenter;
    /**
     * Starts as the activity's collaberRole and is replaced by saved state or a picker result; its
     * enum name is what gets sent and saved.
     */
    CollaberRole role;
    EditText addressEdit;
    TextView roleView;
    EditText messageEdit;

    /**
     * The tab's layout: the address field plus collaber_role, lin_collaberrole and comment_value.
     */
    protected abstract int getLayoutId();

    /**
     * Id of an EditText inside getLayoutId's layout; the result is cast to EditText.
     */
    protected abstract int getAddressFieldId();

    /**
     * Gets the trimmed text; it decides both whether Send is enabled and whether refresh goes
     * ahead.
     */
    protected abstract boolean isAddressValid(String address);

    /**
     * The text shown when Send is pressed with an invalid address.
     */
    protected abstract int getInvalidAddressText();

    /**
     * Called only after the address has passed isAddressValid and the loading box is showing; role
     * is the enum constant's name.
     */
    protected abstract void sendInvite(String address, String role, String message);

    /**
     * Binds the tab's own views, after the shared ones.
     */
    protected void bindTabViews(View root) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both casts throw ClassCastException if the host activity lacks the required type.
        presenter = ((CollabInvitePresenter.PresenterGetInterface) getActivity()).getPresenter();
        role = ((BaseCollabActivity) getActivity()).collaberRole;
        // A saved role takes priority over the activity's role, so a rotation keeps the user's
        // choice.
        if (savedInstanceState != null) {
            role = CollaberRole.valueOf(savedInstanceState.getString("collaber_roles"));
        }
    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with no parent, so root layout params from the XML are not applied.
        View root = inflater.inflate(getLayoutId(), null);
        addressEdit = (EditText) root.findViewById(getAddressFieldId());
        roleView = (TextView) root.findViewById(R.id.collaber_role);
        messageEdit = (EditText) root.findViewById(R.id.comment_value);
        root.findViewById(R.id.lin_collaberrole).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.inviteWithRole(OutSideInviteFragment.this, role);
            }
        });
        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendEnabled();
            }
        });
        // Runs after the shared fields are set, so a subclass can rely on them.
        bindTabViews(root);
        roleView.setText(FileIconUtils.getRoleName(getActivity(), role));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab on screen is the one the presenter sends from.
        presenter.setView(this);
        // Re-evaluated here because the same action button is shared by every tab.
        updateSendEnabled();
    }

    String getAddress() {
        return addressEdit.getText().toString().trim();
    }

    /**
     * Runs after every edit and on resume; the host must be a BaseActionBarActivity.
     */
    void updateSendEnabled() {
        ((BaseActionBarActivity) getActivity()).getActionLayoutManager().setRightEnabled(isAddressValid(getAddress()));
    }

    @Override
    public void refresh() {
        String address = getAddress();
        // Checked again here instead of trusting the button state, because refresh can be reached
        // with any text.
        if (!isAddressValid(address)) {
            MessageBoxFactory.showToast(getActivity(), getString(getInvalidAddressText()));
            return;
        }
        MessageBoxFactory.showLoading(getActivity().getSupportFragmentManager(), getString(R.string.sending));
        // The message is sent untrimmed and may be empty.
        sendInvite(address, role.name(), messageEdit.getText().toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results under request code 16 that carry a non-empty role name are taken; anything
        // else keeps the current role.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 16
                && !TextUtils.isEmpty(data.getStringExtra("collaber_roles"))) {
            role = CollaberRole.valueOf(data.getStringExtra("collaber_roles"));
            roleView.setText(FileIconUtils.getRoleName(getActivity(), role));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads back.
        outState.putString("collaber_roles", role.name());
    }
}
