package com.cybezo.settings;

import android.view.View;

import com.cybezo.CybezoRedirector;

/**
 * About entry that opens the about page using the host activity.
 */
class HomeMineFragmentV2$9 implements View.OnClickListener {
    final HomeMineFragmentV2 fragment;

    HomeMineFragmentV2$9(HomeMineFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CybezoRedirector.openAbout(this.fragment.getActivity());
    }
}
