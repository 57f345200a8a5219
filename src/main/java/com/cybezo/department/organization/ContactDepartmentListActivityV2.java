/*
 * Activity that hosts CompanyColleagueFragment and serves as its colleague-search entry point. It
 * opens the search screen for a requested contact type with selection turned off.
 */
package com.cybezo.department.organization;

import android.os.Bundle;

import com.cybezo.CybezoRedirector;
import com.cybezo.contacts.departmentlist.CompanyColleagueFragment;
import com.cybezo.framework.BaseActivity;
import com.cybezo.pousheng.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactType;

public class ContactDepartmentListActivityV2 extends BaseActivity implements IColleagueSearchManageView {

    @Override
    public void openContactSearch(ContactType type) {
        CybezoRedirector.openColleagueSearch(this, ContactSearchParams.buildByType(type).setSelectable(false));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // On recreation the fragment manager restores the existing fragment, so it is added only
        // on a fresh start to avoid stacking a duplicate.
        if (savedInstanceState == null) {
            CompanyColleagueFragment fragment = new CompanyColleagueFragment();
            // The activity's intent extras become the fragment's arguments unchanged.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
