package com.cybezo.settings;

import android.view.View;

import com.cybezo.CybezoRedirector;

/**
 * Contacts entry that opens the contacts home from this fragment.
 */
class HomeMineFragmentV2$6 implements View.OnClickListener {
    final HomeMineFragmentV2 fragment;

    HomeMineFragmentV2$6(HomeMineFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CybezoRedirector.openHomeContacts(this.fragment);
    }
}
