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

import com.cybezo.CybezoRedirector;
import com.cybezo.baseutils.FileIconUtils;
import com.cybezo.collab.BaseCollabActivity;
import com.cybezo.collab.model.CountryCode;
import com.cybezo.collab.presenter.CollabInvitePresenter;
import com.cybezo.collab.presenter.ICollabInviteView;
import com.cybezo.dialog.MessageBoxFactory;
import com.cybezo.framework.BaseActionBarActivity;
import com.cybezo.framework.BaseFragment;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.pousheng.R;

/**
 * Phone tab of InviterOutsideCollabActivity: country calling code, phone number, role and an
 * optional message. Send (the activity's right button) is enabled while the number is valid and
 * runs refresh through the presenter.
 */
public class OutSidePhoneFragment extends BaseFragment implements ICollabInviteView {

    CollabInvitePresenter presenter;
    CountryCode countryCode = CountryCode.CHINA;
    CollaberRole role;
    TextView countryCodeView;
    EditText phoneEdit;
    TextView roleView;
    EditText messageEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = ((CollabInvitePresenter.PresenterGetInterface) getActivity()).getPresenter();
        role = ((BaseCollabActivity) getActivity()).collaberRole;
        if (savedInstanceState != null) {
            countryCode = (CountryCode) savedInstanceState.getSerializable("country_code");
            role = CollaberRole.valueOf(savedInstanceState.getString("collaber_roles"));
        }
    }

    @Override
    protected View createPageView(LayoutInflater inflater, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_outside_phone, null);
        countryCodeView = (TextView) root.findViewById(R.id.tv_country_code);
        phoneEdit = (EditText) root.findViewById(R.id.et_phone);
        roleView = (TextView) root.findViewById(R.id.collaber_role);
        messageEdit = (EditText) root.findViewById(R.id.comment_value);
        root.findViewById(R.id.lin_country_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openCountryCodeSelect(OutSidePhoneFragment.this);
            }
        });
        root.findViewById(R.id.lin_collaberrole).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.inviteWithRole(OutSidePhoneFragment.this, role);
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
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
        showCountryCode();
        roleView.setText(FileIconUtils.getRoleName(getActivity(), role));
        return root;
    }

    @Override
    protected String getPageName() {
        return "OutSidePhoneInvite";
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab on screen is the one the presenter sends from.
        presenter.setView(this);
        updateSendEnabled();
    }

    void showCountryCode() {
        countryCodeView.setText(String.format("+%s", countryCode.getCode()));
    }

    String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    /**
     * Digits only, 5 to 15 of them (the longest number the international numbering plan allows).
     */
    boolean isPhoneValid(String phone) {
        return phone.matches("\\d{5,15}");
    }

    void updateSendEnabled() {
        ((BaseActionBarActivity) getActivity()).getActionLayoutManager().setRightEnabled(isPhoneValid(getPhone()));
    }

    @Override
    public void refresh() {
        String phone = getPhone();
        if (!isPhoneValid(phone)) {
            MessageBoxFactory.showToast(getActivity(), getString(R.string.phone_number_not_correct));
            return;
        }
        MessageBoxFactory.showLoading(getActivity().getSupportFragmentManager(), getString(R.string.sending));
        presenter.inviteByPhone(phone, countryCode, role.name(), messageEdit.getText().toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 39) {
            CountryCode code = (CountryCode) data.getSerializableExtra("country_code");
            if (code != null) {
                countryCode = code;
                showCountryCode();
            }
        } else if (requestCode == 16 && !TextUtils.isEmpty(data.getStringExtra("collaber_roles"))) {
            role = CollaberRole.valueOf(data.getStringExtra("collaber_roles"));
            roleView.setText(FileIconUtils.getRoleName(getActivity(), role));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("country_code", countryCode);
        outState.putString("collaber_roles", role.name());
    }
}
