package com.cybezo.contacts.detail;

import android.view.View;

import com.cybezo.CybezoRedirector;

/**
 * Header click handler; reads the fragment's activity and department at click time.
 */
class DepartmentDetailFragment$1 implements View.OnClickListener {

    final
    DepartmentDetailFragment fragment;

    DepartmentDetailFragment$1(DepartmentDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The false flag is passed as is to the redirector.
        CybezoRedirector.openDepartmentList(fragment.activity, fragment.department, false);
    }

}
