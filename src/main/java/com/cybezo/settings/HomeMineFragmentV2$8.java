package com.cybezo.settings;

import android.view.View;

import com.cybezo.CybezoRedirector;

/**
 * Settings entry that opens settings using the host activity.
 */
class HomeMineFragmentV2$8 implements View.OnClickListener {
    final HomeMineFragmentV2 fragment;

    HomeMineFragmentV2$8(HomeMineFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CybezoRedirector.openSettings(this.fragment.getActivity());
    }
}
