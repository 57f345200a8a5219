package com.cybezo.collab.invite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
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
 * E-mail tab of InviterOutsideCollabActivity: address, role and an optional message. Send (the
 * activity's right button) is enabled while the address is well formed and runs refresh through
 * the presenter.
 */
public class OutSideMailFragment extends BaseFragment implements ICollabInviteView {

    CollabInvitePresenter presenter;
    CollaberRole role;
    EditText emailEdit;
    TextView roleView;
    EditText messageEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = ((CollabInvitePresenter.PresenterGetInterface) getActivity()).getPresenter();
        role = ((BaseCollabActivity) getActivity()).collaberRole;
        if (savedInstanceState != null) {
            role = CollaberRole.valueOf(savedInstanceState.getString("collaber_roles"));
        }
    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_outside_mail, null);
        emailEdit = (EditText) root.findViewById(R.id.et_email);
        roleView = (TextView) root.findViewById(R.id.collaber_role);
        messageEdit = (EditText) root.findViewById(R.id.comment_value);
        root.findViewById(R.id.lin_collaberrole).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.inviteWithRole(OutSideMailFragment.this, role);
            }
        });
        emailEdit.addTextChangedListener(new TextWatcher() {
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
        roleView.setText(FileIconUtils.getRoleName(getActivity(), role));
        return root;
    }

    @Override
    protected String getPageName() {
        return "OutSideMailInvite";
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab on screen is the one the presenter sends from.
        presenter.setView(this);
        updateSendEnabled();
    }

    String getEmail() {
        return emailEdit.getText().toString().trim();
    }

    boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    void updateSendEnabled() {
        ((BaseActionBarActivity) getActivity()).getActionLayoutManager().setRightEnabled(isEmailValid(getEmail()));
    }

    @Override
    public void refresh() {
        String email = getEmail();
        if (!isEmailValid(email)) {
            MessageBoxFactory.showToast(getActivity(), getString(R.string.exception_invalid_email));
            return;
        }
        MessageBoxFactory.showLoading(getActivity().getSupportFragmentManager(), getString(R.string.sending));
        presenter.inviteByEmail(email, role.name(), messageEdit.getText().toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 16
                && !TextUtils.isEmpty(data.getStringExtra("collaber_roles"))) {
            role = CollaberRole.valueOf(data.getStringExtra("collaber_roles"));
            roleView.setText(FileIconUtils.getRoleName(getActivity(), role));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("collaber_roles", role.name());
    }
}
