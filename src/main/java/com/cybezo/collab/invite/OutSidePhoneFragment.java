/*
 * Phone tab of the outside invite, adding a country calling code to the shared flow. The code is
 * shown as "+code", changed by a result from the picker, kept across recreation under
 * "country_code", and sent separately from the number.
 */
package com.cybezo.collab.invite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.collab.model.CountryCode;
import com.cybezo.pousheng.R;

/**
 * Phone tab of InviterOutsideCollabActivity: a country calling code (picked on
 * CountryCodeSelectActivity) before the number.
 */
public class OutSidePhoneFragment extends OutSideInviteFragment {

    /**
     * Stays as the default until saved state or the picker replaces it.
     */
    CountryCode countryCode = CountryCode.CHINA;
    TextView countryCodeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs after the base onCreate, so a saved role and a saved country code are both
            // restored.
            countryCode = (CountryCode) savedInstanceState.getSerializable("country_code");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_outside_phone;
    }

    @Override
    protected int getAddressFieldId() {
        return R.id.et_phone;
    }

    @Override
    protected void bindTabViews(View root) {
        // The base class calls this from createPageView after binding the shared views, so
        // countryCodeView exists before showCountryCode runs.
        countryCodeView = (TextView) root.findViewById(R.id.tv_country_code);
        root.findViewById(R.id.lin_country_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openCountryCodeSelect(OutSidePhoneFragment.this);
            }
        });
        showCountryCode();
    }

    void showCountryCode() {
        // For example, a code of "44" shows as "+44".
        countryCodeView.setText(String.format("+%s", countryCode.getCode()));
    }

    /**
     * Digits only, 5 to 15 of them (the longest number the international numbering plan allows).
     */
    @Override
    protected boolean isAddressValid(String phone) {
        // matches needs the whole string to fit, so "+44123456" or "123 4567" fail, while "12345"
        // passes and a 16-digit number fails.
        return phone.matches("\\d{5,15}");
    }

    @Override
    protected int getInvalidAddressText() {
        return R.string.phone_number_not_correct;
    }

    @Override
    protected void sendInvite(String phone, String role, String message) {
        // Only the digits go out as the number; the country code travels as its own argument.
        presenter.inviteByPhone(phone, countryCode, role, message);
    }

    @Override
    protected String getPageName() {
        return "OutSidePhoneInvite";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 39 is handled here; the base call has already dealt with role results,
        // and a null extra keeps the current code.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 39) {
            CountryCode code = (CountryCode) data.getSerializableExtra("country_code");
            if (code != null) {
                countryCode = code;
                showCountryCode();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("country_code", countryCode);
    }
}
